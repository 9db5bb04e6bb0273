/*
 * Renders a bank-card screen in two modes: a list of registered cards and a form for entering a
 * new 16-digit card number on a numeric keypad. list reads the server values in Screen.v, resets
 * or restores the entry state, then calls draw, which picks home or add from the shared adding
 * flag and can redraw itself through again(). The typed number and the adding flag live on the
 * object, so they survive redraws until forget clears them. Both modes build their card visuals
 * with plastic, and dots formats a partial number for display.
 */
package com.calnetec.app.screens

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.column
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.link
import com.calnetec.app.ui.locked
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf

import org.json.JSONObject

/**
 * صفحهٔ کارت‌های بانکی: فهرستِ کارت‌ها و ثبتِ کارتِ جدید با صفحه‌کلیدِ عددی.
 */
internal object Cards {

    /**
     * Holds at most 16 characters on every write path: the keypad refuses a 17th digit, and the
     * paste and restore paths both use take(16).
     */
    private var typed = ""
    private var adding = false

    /** حالتِ ثبت و شمارهٔ واردشده را پاک می‌کند. */
    fun forget() { typed = ""; adding = false }

    /**
     * Entry point for the screen; it decides the mode before anything is drawn.
     */
    fun list(s: Screen) {
        val v = s.v
        val refused = s.page.error
        val locked = flag(v, "Locked")
        val open = !locked && !flag(v, "Unavailable") && !flag(v, "Full")
        // A non-empty "r" query, or a screen where adding is locked, unavailable or full, drops
        // any half-typed number so a stale form is never shown.
        if (s.query("r").isNotEmpty() || !open) forget()
        // اگر ثبت رد شده باشد، شمارهٔ واردشده از پاسخ بازگردانده می‌شود تا کاربر اصلاحش کند.
        if (refused.isNotEmpty() && str(v, "CardInput").isNotEmpty()) {
            // If the screen has since become closed, the refused number is still restored but the
            // list stays shown, because adding becomes false.
            adding = open
            typed = Fa.digits(str(v, "CardInput")).take(16)
        }
        draw(s, refused)
    }

    /** صفحه را بر پایهٔ حالتِ فعلی (فهرست یا ثبت) می‌کشد. */
    private fun draw(s: Screen, startRefused: String) {
        // This is a mutable local captured by the closures below; again() redraws with its current
        // value, so clearing it before again() removes the old error from the next drawing.
        var refused = startRefused
        fun again() = draw(s, refused)
        s.stage {
            title(if (adding) "افزودن کارت" else "کارت‌های بانکی")
            if (adding) {
                // در ثبت، برگشتِ سخت‌افزاری این ورودی را حذف می‌کند (به فهرست)، نه به قبل از آن.
                onBack { forget(); refused = ""; again(); true }
                // The callback writes back into the captured variable, so a later redraw (for
                // example from back) does not bring a message that was already cleared back into
                // view.
                add(this, refused) { refused = it }
            }
            else home(this, refused) { adding = true; typed = ""; refused = ""; again() }
        }
    }

    private fun home(s: Screen, refused: String, toAdd: () -> Unit) {
        val v = s.v
        val c = s.root.context
        val look = Kit.look
        with(s.root) {
            space(4)
            // A locked account sees only the identity-check prompt; the early return skips the
            // card list and the add button entirely.
            if (flag(v, "Locked")) {
                alert(refused, Tone.BAD)
                question("اول احراز هویت با کد ملی",
                    "ثبت کارت بانکی بعد از احراز هویت با کد ملی ممکن است، چون صاحب کارت باید همان صاحب کد ملی تأییدشده باشد.")
                s.dock { button("احراز هویت", Btn.GREEN, "idcard") { s.go("/panel/kyc") } }
                return
            }
            text("پرداخت فقط از کارت بانکی تأییدشده به نام خودتان پذیرفته می‌شود.", 13.5F, look.ink2) {
                setLineSpacing(0f, 1.12f); setPadding(Kit.dp(c, 2), 0, Kit.dp(c, 2), Kit.dp(c, 12))
            }
            alert(str(v, "Warn"), Tone.WARN)
            alert(refused, Tone.BAD)

            val cards = list(v, "Cards")
            if (cards.isEmpty()) {
                space(8)
                // The empty state shows a faded placeholder card; dots("") gives sixteen dimmed
                // dots, and an empty status selects the default blue gradient.
                plastic(this, c, "", "کارت بانکی", "", dots(""), "", str(v, "Name")).alpha = 0.5f
                text("هنوز کارتی ثبت نکرده‌اید.", 15F, look.ink, bold = true, center = true) {
                    setPadding(0, Kit.dp(c, 6), 0, Kit.dp(c, 2))
                }
                text("کارت بانکی به نام خودتان را ثبت کنید.", 13F, look.mut, center = true)
            }

            cards.forEach { x ->
                val status = str(x, "Status"); val masked = str(x, "Masked"); val bank = str(x, "Bank").ifEmpty { "—" }
                val statusText = str(x, "StatusText")
                plastic(this, c, status, bank, statusText, Fa.fours(masked),
                    str(x, "IBAN"),
                    if (status == "verified") str(v, "Name") else "",
                    onRemove = {
                        s.act.ask("کارت ${ltr(Fa.fours(masked))} حذف شود؟", "حذف", true) {
                            // Deletion is sent to a path built from the card's numeric ID, with an
                            // empty form body, and only after the user confirms the prompt.
                            s.post("/panel/cards/${num(x, "ID")}/delete", emptyMap())
                        }
                    })
                // The padding is set on the note's parent, which is cast to View, so the whole
                // note block is indented and spaced under its card.
                if (status == "rejected" && str(x, "Reason").isNotEmpty()) note(str(x, "Reason"), "alert", Tone.BAD).parent.let { (it as View).setPadding(Kit.dp(c, 6), 0, Kit.dp(c, 6), Kit.dp(c, 10)) }
                if (status == "review") note("همکاران ما این کارت را بررسی می‌کنند؛ لازم نیست دوباره اقدام کنید.", "clock").parent.let { (it as View).setPadding(Kit.dp(c, 6), 0, Kit.dp(c, 6), Kit.dp(c, 10)) }
            }

            when {
                // Unavailable is checked before Full, so when both flags are set, the closed
                // message and the locked button win.
                flag(v, "Unavailable") -> {
                    alert(str(v, "Closed"), Tone.WARN)
                    s.dock { locked(button("افزودن کارت", Btn.LINE, "lock") {}) }
                }
                flag(v, "Full") -> {
                    note("حداکثر ${num(v, "Max")} کارت بانکی می‌توانید داشته باشید. " +
                        "برای افزودن کارت جدید، یکی از کارت‌های قبلی را حذف کنید.")
                    s.dock { locked(button("افزودن کارت", Btn.LINE, "lock") {}) }
                }
                else -> { s.dock { button("افزودن کارت", Btn.GREEN, "plus") { toAdd() } } }
            }
            // When Kyc.backOf gives a prompt, its button is docked as well, and adding is offered
            // as an inline link only while adding is allowed.
            Kyc.backOf(v)?.let { prompt ->
                if (!flag(v, "Unavailable") && !flag(v, "Full"))
                    link("افزودن کارت دیگر", icon = "plus") { toAdd() }
                s.dock { button(prompt.text, Btn.GREEN) { s.act.reset(prompt.path) } }
            }
        }
    }

    /**
     * The local variable said mirrors refused so that paint can show it, and setRefused keeps
     * draw's copy in sync whenever it is cleared.
     */
    private fun add(s: Screen, refused: String, setRefused: (String) -> Unit) {
        val v = s.v
        val root = s.root
        val c = root.context
        val look = Kit.look
        val owner = str(v, "Name")
        s.foot = 8
        var said = refused
        with(root) {
            flex(0.5f, 4)
            // Assigned through numberOut while plastic builds the box, which happens before the
            // first call to paint reads it.
            lateinit var number: TextView
            // Built from the current typed value, so a number restored after a refusal shows
            // immediately.
            val box = plastic(this, c, "", "کارت بانکی", "", dots(typed), "", owner, numberOut = { number = it })
            val line = text("", 12.5F, look.mut, center = true) { accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
            Kit.fitLines(line, 2, 12.5F, 10F)

            // شماره، توضیحِ دسترسی‌پذیری و پیامِ زیرِ کارت را با ورودیِ فعلی هم‌گام می‌کند.
            fun paint() {
                number.text = dots(typed)
                number.contentDescription = "شماره کارت، ${typed.length} رقم از 16 وارد شده"
                if (said.isNotEmpty()) { line.text = said; line.setTextColor(look.redText) }
                else {
                    line.text = if (typed.length == 16) "شماره کامل است؛ ثبت کنید تا استعلام شود." else "16 رقم روی کارت را وارد کنید"
                    line.setTextColor(look.mut)
                }
            }

            paint()
            // The shake is deferred with post so it runs once the box is attached and laid out.
            if (said.isNotEmpty()) box.post { Kit.shake(box) }

            row {
                gravity = Gravity.CENTER
                button("چسباندن شماره", Btn.LINE, "paste", true) {
                    val clip = Kit.pasted(c)
                    val got = Fa.digits(clip)
                    // The clipboard must yield at least 16 digits; a longer run such as 19 digits
                    // keeps only the first 16.
                    if (got.length < 16) s.act.say("شماره کارت 16 رقمی کپی نشده است.")
                    else { typed = got.take(16); said = ""; setRefused(""); paint() }
                }
            }
            flex(1f, 6)
            note("فقط کارت بانکی به نام خودتان" + (if (owner.isNotEmpty()) " ($owner)" else "") +
                    " پذیرفته می‌شود. مالکیت کارت با کد ملی تأییدشدهٔ شما بررسی و شمارهٔ شبای آن دریافت می‌شود. " +
                    "حداکثر ${num(v, "Max")} کارت.", "shield")
            flex(0.5f)

            s.pad(Keypad(c, "") { k ->
                when (k) {
                    "del"   -> typed = typed.dropLast(1)
                    "clear" -> typed = ""
                    else    -> if (k.length == 1 && k[0] in '0'..'9' && typed.length < 16) typed += k
                }
                // Every key press, even one that was ignored, clears the error and repaints.
                said = ""; setRefused(""); paint()
            })
            s.dock { button("ثبت و استعلام کارت", Btn.GREEN) { b ->
                if (typed.length < 16) { said = "شماره کارت 16 رقم است؛ ${typed.length} رقم وارد شده."; paint(); Kit.shake(box) }
                else s.post("/panel/cards", mapOf("card" to typed), b as TextView)
            } }
        }
    }

    /** شمارهٔ ۱۶ رقمی در چهار گروه؛ جای رقم‌های واردنشده نقطه است و کم‌رنگ نمایش داده می‌شود. */
    private fun dots(typed: String): CharSequence {
        // For typed "12345" this builds "1234 5••• •••• ••••", adding a space before every fourth
        // position.
        val parts = buildString {
            for (i in 0 until 16) {
                if (i > 0 && i % 4 == 0) append(' ')
                append(if (i < typed.length) typed[i] else '•')
            }
        }
        val s = SpannableString(parts)
        // The offset adds one separator for each complete group of four already typed: 5 digits
        // gives 5 + 1 = 6, the first dot; 4 digits gives 5, skipping the space; 16 digits gives
        // 20, past the 19-character end, so nothing is dimmed.
        val at = typed.length + typed.length / 4
        // Uses the same RGB as SOFT at alpha 110, so the untyped dots look faint.
        if (at < s.length) s.setSpan(ForegroundColorSpan(Color.argb(110, 199, 211, 228)), at, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    private val SOFT = Color.parseColor("#C7D3E4")
    private val BRIGHT = Color.parseColor("#F1F5FB")

    /**
     * Builds one card view, appends it to parent with a bottom margin and returns it so callers
     * can fade or shake it.
     */
    private fun plastic(parent: LinearLayout, c: Context, status: String, bank: String, statusText: String,
        number: CharSequence, iban: String, owner: String,
        numberOut: (TextView) -> Unit = {}, onRemove: (() -> Unit)? = null): LinearLayout {
        // Any status other than "review" or "rejected", including an empty one, gets the blue
        // gradient.
        val colors = when (status) {
            "review"   -> intArrayOf(Color.parseColor("#2B3447"), Color.parseColor("#1C2333"), Color.parseColor("#131926"))
            "rejected" -> intArrayOf(Color.parseColor("#40212B"), Color.parseColor("#27131B"), Color.parseColor("#190C12"))
            else       -> intArrayOf(Color.parseColor("#1B3160"), Color.parseColor("#0F1D3C"), Color.parseColor("#0A1328"))
        }
        val card = column(c) {
            background = GradientDrawable(GradientDrawable.Orientation.TL_BR, colors).apply {
                cornerRadius = Kit.dp(c, 22).toFloat(); setStroke(Kit.dp(c, 1), Color.argb(36, 255, 255, 255))
            }
            // The bottom padding is smaller when a remove row is present, because that row is
            // already taller (44dp against 22dp).
            setPadding(Kit.dp(c, 16), Kit.dp(c, 12), Kit.dp(c, 16), Kit.dp(c, if (onRemove != null) 6 else 14))
            row(8) {
                minimumHeight = Kit.dp(c, 28)
                // Weight 1 with zero width lets the bank name take the leftover space, while the
                // status badge keeps its natural width.
                text(bank, 13.5F, BRIGHT, bold = true) { maxLines = 1 }.also { it.layoutParams = LinearLayout.LayoutParams(0, -2, 1f); Kit.fit(it, 10.5F) }
                // رنگِ برچسبِ وضعیت از لحنِ همان وضعیت گرفته می‌شود.
                if (statusText.isNotEmpty()) {
                    // The tone of the status picks the badge colour: green for GOOD, red for BAD,
                    // blue otherwise; the same RGB is reused at low alphas for the fill and the
                    // border.
                    val (r, g, b) = when (toneOf(status)) {
                        Tone.GOOD -> Triple(110, 231, 168); Tone.BAD -> Triple(255, 133, 137)
                        else -> Triple(156, 200, 255)
                    }
                    addView(TextView(c).apply {
                        text = statusText; setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5F)
                        setTextColor(Color.rgb(r, g, b)); typeface = Kit.bold; includeFontPadding = false
                        gravity = Gravity.CENTER; maxLines = 1
                        background = Kit.tint(context, Color.argb(34, r, g, b), Color.argb(90, r, g, b), 999F)
                        setPadding(Kit.dp(context, 10), Kit.dp(context, 4), Kit.dp(context, 10), Kit.dp(context, 4))
                    }, LinearLayout.LayoutParams(-2, -2))
                }
            }
            View(c).apply {
                background = GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    intArrayOf(Color.parseColor("#E9CF8E"), Color.parseColor("#B9944A"))).apply {
                    cornerRadius = Kit.dp(c, 6).toFloat()
                }
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO // تراشهٔ تزئینی توسط صفحه‌خوان خوانده نشود
                // The decorative chip is pinned left, like the number, so the card keeps a
                // left-to-right layout inside a right-to-left UI.
                addView(this, LinearLayout.LayoutParams(Kit.dp(c, 36), Kit.dp(c, 26)).apply { topMargin = Kit.dp(c, 10); gravity = Gravity.LEFT })
            }
            text(number, 21F, BRIGHT, bold = true) {
                // Forced left-to-right so the digit groups read in order instead of being reversed
                // by the RTL layout.
                textDirection = View.TEXT_DIRECTION_LTR; gravity = Gravity.LEFT; letterSpacing = 0.06f; maxLines = 1
                setPadding(0, Kit.dp(c, 10), 0, Kit.dp(c, 4))
                contentDescription = "شماره کارت $number"
            }.also { Kit.fit(it, 13F); numberOut(it) }
            if (iban.isNotEmpty()) {
                text("شبا " + ltr(Fa.fours(iban)), 11.5F, SOFT) {
                    maxLines = 1
                    gravity = Gravity.LEFT
                    // The label runs right-to-left so "شبا" leads, while ltr keeps the grouped
                    // digits in their own order.
                    textDirection = View.TEXT_DIRECTION_RTL
                    contentDescription = "شبا $iban"
                }.also { Kit.fit(it, 8.5F) }
            }
            row(8) {
                // The taller row gives the 36dp remove button room and a full-height area for the
                // touch delegate.
                minimumHeight = Kit.dp(c, if (onRemove != null) 44 else 22)
                text(owner, 12.5F, SOFT) { maxLines = 1 }.also { it.layoutParams = LinearLayout.LayoutParams(0, -2, 1f); Kit.fit(it, 9F) }
                if (onRemove != null) {
                    val remove = TextView(c).apply {
                        text = "حذف"; setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5F); typeface = Kit.bold
                        setTextColor(BRIGHT); gravity = Gravity.CENTER; includeFontPadding = false
                        background = Kit.tint(context, Color.argb(26, 255, 255, 255), Color.argb(46, 255, 255, 255), 12F, true)
                        minHeight = Kit.dp(context, 36); minimumHeight = Kit.dp(context, 36)
                        minWidth = Kit.dp(context, 64)
                        isClickable = true; isFocusable = true // کنترل واقعی و قابل‌فوکوس
                        contentDescription = "حذف کارت $number"
                        setOnClickListener { onRemove() }
                    }
                    addView(remove, LinearLayout.LayoutParams(-2, -2))
                    // ناحیهٔ لمسِ دکمهٔ حذف به ارتفاعِ کاملِ ردیف و ۶dp از دو طرف گسترش می‌یابد.
                    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        touchDelegate = TouchDelegate(
                            Rect(remove.left - Kit.dp(c, 6), 0, remove.right + Kit.dp(c, 6), height), remove)
                    }
                }
            }
        }
        // Full parent width, height wrapped to content, with 10dp below each card.
        parent.addView(card, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(c, 10) })
        return card
    }
}
