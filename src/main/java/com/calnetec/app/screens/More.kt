/*
 * Builds the profile menu and the support screen as view trees created in code, with MainActivity
 * serving as context, navigator and holder of the profile object `a.me`. `build` reads fields from
 * that object to choose which rows, icons and pills appear, and wires each tap to an `a.open`
 * route. `support` lists the contact channels through `way`, whose rows call `call`, `telegram` or
 * `mail` and add a copy button. Both builders set the shared top bar's title, so they are meant to
 * run when their screen is shown.
 */
package com.calnetec.app.screens

import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.button
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.flow
import com.calnetec.app.ui.iconButton
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneInk
import com.calnetec.app.ui.toneOf
import com.calnetec.app.ui.band
import com.calnetec.app.ui.menuLine
import com.calnetec.app.ui.soonTag

/** Profile menu and support screens. */
object More {
    /**
     * The number `call` dials and copies when no dialer exists, and the phone row copies it too;
     * the grouped number shown in `support` is a separate literal, so the two must be edited
     * together.
     */
    private const val PHONE = "09000000000"

    fun build(a: MainActivity): View = a.column {
        setPadding(Kit.dp(a, 16), Kit.dp(a, 4), Kit.dp(a, 16), Kit.dp(a, 28))
        // `me` may be null, and every profile read below goes through `me?.let` and `orEmpty()`,
        // so a missing profile yields empty strings and default labels instead of failing.
        val me = a.me; val v = Kit.look
        a.bar.title = "پروفایل"
        // Each Triple is icon, label and action; the theme button shows the opposite of the
        // current mode, so in dark mode it offers the sun icon with the light label.
        a.bar.tools = listOf(
            Triple("headset", "پشتیبانی") { a.open("app:support") },
            Triple(if (v.dark) "sun" else "moon", if (v.dark) "ظاهر روشن" else "ظاهر تیره") { a.toggleLook() }
        )
        // A missing profile and a missing key both give 0, which the level tile shows as the
        // not-verified label instead of a level number.
        val level = me?.optInt("level", 0) ?: 0
        // A non-empty company switches the avatar to the `bank` icon and enables the
        // representative line under the name.
        val company = me?.let { str(it, "company") }.orEmpty()
        // The whole card is one focusable click target for the account page; its icons are hidden
        // from accessibility and it gets a combined description further down.
        val profileCard = LinearLayout(a).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setGravity(Gravity.CENTER_VERTICAL)
            setPadding(0, Kit.dp(a, 6), 0, Kit.dp(a, 16))
            isClickable = true
            isFocusable = true
            background = Kit.tint(a, 0, 0, 6f, true)
            setOnClickListener { a.open("/panel/account") }
        }
        profileCard.addView(FrameLayout(a).apply {
            background = Kit.tint(a, v.accSoft, 0, 999f)
            addView(ImageView(a).apply {
                setImageDrawable(Kit.icon(a, if (company.isNotEmpty()) "bank" else "user", v.acc))
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }, FrameLayout.LayoutParams(Kit.dp(a, 28), Kit.dp(a, 28), Gravity.CENTER))
        }, LinearLayout.LayoutParams(Kit.dp(a, 56), Kit.dp(a, 56)).apply { marginEnd = Kit.dp(a, 14) })
        // Falls back to the generic account label when the profile has no name or no profile
        // exists.
        val accountName = me?.let { str(it, "name") }.orEmpty().ifEmpty { "حساب کاربری" }
        profileCard.addView(a.column {
            text(accountName, 18f, v.ink, bold = true) { maxLines = 1 }
            if (company.isNotEmpty()) {
                // Only company accounts show this line, and only when `person` is non-empty.
                me?.let { str(it, "person") }.orEmpty().takeIf(String::isNotEmpty)?.let { person ->
                    text("نماینده: $person", 12.5f, v.ink2) { setPadding(0, Kit.dp(a, 2), 0, 0) }
                }
            }
            me?.let { str(it, "mobile") }.orEmpty().takeIf(String::isNotEmpty)?.let { mobile ->
                text(mobile.ltr(), 13f, v.mut) { setPadding(0, Kit.dp(a, 3), 0, 0) }
            }
            // The pill text comes from `identity_text`, while its tone comes from the raw
            // `identity` value, so the wording and the color are set by two separate fields.
            me?.let { str(it, "identity_text") }.orEmpty().takeIf(String::isNotEmpty)?.let { identity ->
                flow(6) {
                    setPadding(0, Kit.dp(a, 6), 0, 0)
                    pill(identity, toneOf(me?.let { str(it, "identity") }.orEmpty()))
                }
            }
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        profileCard.addView(ImageView(a).apply {
            setImageDrawable(Kit.icon(a, "chev", v.mut))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(Kit.dp(a, 16), Kit.dp(a, 16)))
        // Joins name, mobile and identity text with Persian commas; empty fields still leave their
        // separators in the spoken text.
        profileCard.contentDescription =
            "$accountName، ${me?.let { str(it, "mobile") }.orEmpty()}، ${me?.let { str(it, "identity_text") }.orEmpty()}، حساب کاربری"
        addView(profileCard, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        // Two tiles in one row share its width equally through weight 1; the level tile opens the
        // same limits page as the menu row below.
        row(8) {
            tile(a, this, v, "level", if (level > 0) "سطح $level" else "احراز نشده", "سقف خرید روزانه") { a.open("/panel/limits") }
            tile(a, this, v, "gift", "دعوت از دوستان", "", soon = true) { a.say("دعوت از دوستان به‌زودی در نمونه فعال می‌شود.") }
        }; space(8)

        menuLine("orders", "مرکز سفارش‌ها") { a.open("/panel/orders") }
        // The trade and sell rows appear only when their flag is true, so a null profile hides
        // both.
        if (me?.flag("trade") == true) menuLine("swap", "خرید و فروش آنی") { a.open("/panel/trade") }
        if (me?.flag("sell") == true) menuLine("sell", "فروش‌های من") { a.open("/panel/sell?sales=1") }
        menuLine("shield", "امنیت حساب") { a.open("/panel/security") }
        // The trailing value and its color follow the same `identity_text` / `identity` pairing as
        // the profile pill; the cards row below does the same with `card_text` and `card`.
        menuLine("idcard", "احراز هویت", me?.let { str(it, "identity_text") }.orEmpty(), toneInk(toneOf(me?.let { str(it, "identity") }.orEmpty()))) { a.open("/panel/kyc") }
        menuLine("card", "کارت‌ها و شبا", me?.let { str(it, "card_text") }.orEmpty(), toneInk(toneOf(me?.let { str(it, "card") }.orEmpty()))) { a.open("/panel/cards") }
        menuLine("level", "سطح و محدودیت‌ها") { a.open("/panel/limits") }
        menuLine("user", "حساب کاربری") { a.open("/panel/account") }
        menuLine("building", "حساب حقوقی") { a.open("/panel/legal") }
        // Separates the account rows from the support rows.
        band(8, 8)
        menuLine("headset", "پشتیبانی") { a.open("app:support") }
        menuLine("info", "اطلاعیه‌ها", soon = true) { a.say("اطلاعیه‌ها به‌زودی در نمونه فعال می‌شود.") }

        space(18)
        // After confirmation the button is disabled before the logout request, so further taps
        // cannot start a second request; the completion callback ignores its result and calls
        // `signedOut`.
        button("خروج از حساب", Btn.LINE, "exit") { b ->
            a.ask("از حساب خود در این گوشی خارج می‌شوید؟", "خروج", true) {
                (b as TextView).isEnabled = false
                a.background({ a.api.post("/logout", mapOf()) }) { _ -> a.signedOut() }
            }
        }.apply { setTextColor(v.redText); text = text }
        space(14)
        text("نمونه 1.0.0", 11.5f, v.mut, false, false, true)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing a call; if no app
     * handles it, `startActivity` throws and the number is copied instead.
     */
    fun call(a: MainActivity) { try { a.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$PHONE"))) } catch (e: Exception) { Kit.copy(a, PHONE, "برنامهٔ تماس پیدا نشد؛ شماره کپی شد") } }
    fun telegram(a: MainActivity) { a.outside("https://t.me/example_help") }
    /**
     * Same fallback as `call`: with no mail app, the address is copied with a notice.
     */
    fun mail(a: MainActivity) { try { a.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@mail.example"))) } catch (e: Exception) { Kit.copy(a, "help@mail.example", "برنامهٔ ایمیل پیدا نشد؛ نشانی کپی شد") } }

    fun support(a: MainActivity): View = a.column {
        setPadding(Kit.dp(a, 16), Kit.dp(a, 4), Kit.dp(a, 16), Kit.dp(a, 24)); val v = Kit.look
        a.bar.title = "پشتیبانی"; a.bar.skyY = 0.20f
        text("پاسخ‌گوی شما هستیم؛ از هر راهی که راحت‌ترید با ما در تماس باشید.", 13.5f, v.ink2) { setLineSpacing(0f, 1.12f); setPadding(Kit.dp(a, 2), Kit.dp(a, 6), Kit.dp(a, 2), Kit.dp(a, 12)) }
        card(14) {
            // The arguments are icon, label, shown value, action caption, text to copy and copy
            // notice; tapping the row runs the channel action, while the copy button only copies.
            way("call", "تلفن", "0900 000 0000", "تماس", PHONE, "شماره کپی شد") { call(a) }
            way("tg", "تلگرام", "@example_help", "باز کردن تلگرام", "@example_help", "نشانی تلگرام کپی شد") { telegram(a) }
            way("mail", "ایمیل", "help@mail.example", "نوشتن ایمیل", "help@mail.example", "ایمیل کپی شد") { mail(a) }
        }
        note("برای پاسخ سریع‌تر، شمارهٔ موبایل و شمارهٔ سفارش را همراه پیام بنویسید.", "bolt")
        note("رمز عبور و کد پیامکی را به هیچ‌کس ندهید؛ ما هرگز آن را نمی‌خواهیم.", "shield", Tone.WARN)
        space(8); card(14) {
            listRow("صفحهٔ تماس در سایت نمونه", icon = "io:ext") { a.site("contact.html") }
        }
    }

    /**
     * Relies on `listRow` building a row whose second child is a LinearLayout text column with the
     * label TextView first; a different layout makes the hard cast below throw.
     */
    fun LinearLayout.way(icon: String, label: String, value: String, does: String, copy: String, copied: String, act: () -> Unit) {
        val ctx = context
        val v = Kit.look
        listRow(label, icon = "io:$icon", chev = false, onClick = act).also { row ->
            row.contentDescription = "$label، $value، $does"
            // The row's text column: restyle its label, then add the value and action lines.
            (row.getChildAt(1) as LinearLayout).apply {
                (getChildAt(0) as? TextView)?.apply { typeface = Kit.regular; setTextColor(v.mut); setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) }
                // The value is bold and limited to one line, and is also passed to `Kit.fit` with
                // 12f.
                text(value, 16f, v.ink, true, true) { gravity = Gravity.START; setLineSpacing(0f, 1f); setPadding(0, Kit.dp(ctx, 2), 0, 0); maxLines = 1 }.also { Kit.fit(it, 12f) }
                text(does, 11.5f, v.mut) { setPadding(0, Kit.dp(ctx, 1), 0, 0) }
            }
            // The copy button is appended at the row's end and copies `copy`, not `value`; for the
            // phone row that is `PHONE` rather than the grouped display text.
            row.addView(ctx.iconButton("copy", "کپی $label") { Kit.copy(ctx, copy, copied) })
        }
    }

    /**
     * Draws a card with a round icon avatar, the name, and optional `under` and mobile lines; an
     * empty `level` omits the pill, and `tone` only colors that pill.
     */
    fun LinearLayout.who(name: String, under: String, mobile: String, level: String, tone: Tone, icon: String = "user") {
        val ctx = context
        val v = Kit.look
        card {
            row(12) {
                addView(FrameLayout(ctx).apply {
                    background = Kit.tint(ctx, v.glass2, v.glassLine, 999f)
                    addView(ImageView(ctx).apply { setImageDrawable(Kit.icon(ctx, icon, v.ink2)); importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }, FrameLayout.LayoutParams(Kit.dp(ctx, 24), Kit.dp(ctx, 24), Gravity.CENTER))
                }, LinearLayout.LayoutParams(Kit.dp(ctx, 48), Kit.dp(ctx, 48)))
                addView(ctx.column {
                    text(name, 16.5f, v.ink, bold = true) { setLineSpacing(0f, 1f) }
                    if (under.isNotEmpty()) text(under, 12.5f, v.ink2) { setLineSpacing(0f, 1f); setPadding(0, Kit.dp(ctx, 2), 0, 0) }
                    if (mobile.isNotEmpty()) text(mobile.ltr(), 13f, v.mut) { setLineSpacing(0f, 1f); setPadding(0, Kit.dp(ctx, 2), 0, 0) }
                }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                if (level.isNotEmpty()) pill(level, tone)
            }
        }
    }

    /**
     * Appends one tile to `c` with weight 1, so several tiles split the row evenly. With `soon`
     * set, the subtitle is replaced by the soon tag, but `sub` is still used in the spoken
     * description.
     */
    private fun tile(a: MainActivity, c: LinearLayout, v: Look, icon: String, title: String, sub: String, soon: Boolean = false, act: () -> Unit) {
        LinearLayout(a).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setGravity(Gravity.CENTER_VERTICAL)
            background = Kit.tint(a, v.bg2, 0, 10f, true); setPadding(Kit.dp(a, 12), Kit.dp(a, 12), Kit.dp(a, 12), Kit.dp(a, 12)); minimumHeight = Kit.dp(a, 64)
            isClickable = true; isFocusable = true
            contentDescription = title + "، " + sub + if (soon) "، به‌زودی" else ""
            setOnClickListener { act() }
            addView(ImageView(a).apply { setImageDrawable(Kit.icon(a, icon, v.acc)); importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }, LinearLayout.LayoutParams(Kit.dp(a, 24), Kit.dp(a, 24)).apply { marginEnd = Kit.dp(a, 10) })
            addView(a.column {
                // The title is limited to one line and passed to `Kit.fit` with 11f; the subtitle
                // below gets 9.5f.
                text(title, 14f, v.ink, bold = true) { maxLines = 1 }.also { Kit.fit(it, 11f) }
                if (soon) flow(4) { setPadding(0, Kit.dp(a, 4), 0, 0); addView(a.soonTag()) }
                else text(sub, 11.5f, v.mut) { maxLines = 1; setPadding(0, Kit.dp(a, 3), 0, 0) }.also { Kit.fit(it, 9.5f) }
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        }.also { c.addView(it, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)) }
    }
}
