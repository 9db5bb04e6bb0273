/*
 * Builds the purchase-limits screen from the JSON payload in `s.v`, appending views to `s.root` in
 * a fixed top-to-bottom order: a ring gauge, today's spending, identity status, any legal-account
 * caps, the next level, all levels, current caps, wallet and sending networks. `amount` and
 * `share` turn the payload's toman strings into the gauge fraction, and `dash` stands in for empty
 * values. `page` returns the closing note's `TextView`. `condition` is a separate `LinearLayout`
 * extension that stacks a label row, a figure line and a `Meter`.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.column
import com.calnetec.app.ui.note
import com.calnetec.app.ui.row
import com.calnetec.app.ui.sectionHead
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import org.json.JSONObject

object Limits {
    /**
     * Yields null whenever the `Fa.plain` result is not a valid `Long`, including when it is empty
     * or too large, so callers must handle a missing amount.
     */
    fun amount(s: String): Long? = Fa.plain(s).toLongOrNull()

    /**
     * Returns null if either amount is missing, so the gauge gets no value rather than a false
     * one.
     */
    fun share(of: Long?, whole: Long?): Float? {
        val n = of ?: return null
        val d = whole ?: return null
        // A zero or negative cap would divide by zero or invert the ratio, so it gives null. For
        // example, 500 of 2000 gives 0.25, and 3000 of 2000 is clamped to 1.
        if (d <= 0L) return null
        return (n.toFloat() / d.toFloat()).coerceIn(0f, 1f)
    }

    /**
     * Only the empty string is replaced; whitespace passes through unchanged.
     */
    fun dash(s: String): String = if (s.isEmpty()) "—" else s

    fun page(s: Screen): TextView {
        val root = s.root
        val v = s.v
        val c = root.context
        val k = Kit.look
        // Missing `Me` and `User` fall back to empty objects so later reads still run, while
        // `Next` and `Waiting` stay nullable because their presence selects sections below.
        val me = v.obj("Me") ?: JSONObject()
        val user = v.obj("User") ?: JSONObject()
        val level = me.num("Level")
        val legalCaps = v.flag("LegalCaps")
        val next = v.obj("Next")
        val waiting = v.obj("Waiting")

        s.title("سطح و محدودیت‌ها")
        s.sky(0.16f)

        root.alert(s.page.error, Tone.BAD)

        // The gauge stays empty until the account has a purchase level or is a legal account.
        val toman = Limits.share(Limits.amount(v.str("TodayToman")), Limits.amount(v.str("DailyToman")))
        // Passing null rather than 0 leaves the ring unfilled for personal accounts without a
        // purchase level, even when today's amounts are present.
        val gauge = Ring.gauge(c, Ring.S, if (level >= 1 || legalCaps) toman else null)
        val mid = column(c) { LimitsMid(legalCaps, k, level)(this) }
        gauge.addView(mid)
        // Legal status is checked before level, so a legal account with level 2 is still announced
        // as a legal account.
        gauge.contentDescription =
            (if (legalCaps) "حساب حقوقی" else if (level >= 1) "سطح خرید $level" else "سطح خرید ندارید") +
                "؛ خرید امروز ${Limits.dash(v.str("TodayToman"))} از ${Limits.dash(v.str("DailyToman"))} تومان"
        root.addView(gauge, LinearLayout.LayoutParams(-1, -2))

        root.text("خرید امروز شما", 12f, k.mut, fa = true) { maxLines = 1; setPadding(0, Kit.dp(c, 2), 0, 0) }
        val today = root.text(
            "${Limits.dash(v.str("TodayToman"))} از ${Limits.dash(v.str("DailyToman"))} تومان",
            16f,
            k.ink,
            bold = true,
            fa = true,
        ) { maxLines = 1 }
        Kit.fit(today, 11f)

        root.space(4)
        // Personal accounts get one of three texts: fully verified when `level` is at least 1,
        // partly verified when `KYCLevel` is at least 1, otherwise unverified.
        if (!legalCaps) {
            if (level >= 1) {
                root.text(
                    "هویت شما به‌طور کامل تأیید شده است. " +
                        if (v.flag("Live")) "خرید با کارت بانکی تأییدشده\u0654 خودتان برایتان باز است."
                        else "خرید آنلاین به‌زودی فعال می‌شود.",
                    12.5f,
                    k.ink2,
                    fa = true,
                ) { setLineSpacing(0f, 1.12f) }
            } else if (user.num("KYCLevel") >= 1) {
                root.text("احراز هویت کامل مانده", 15f, k.ink, bold = true, fa = true) {
                    setPadding(0, Kit.dp(c, 4), 0, 0)
                }
                root.text(
                    "کد ملی و تاریخ تولد شما تأیید شده است. " +
                        when (user.str("Full")) {
                            "checking" -> "عکس و ویدئوی شما در حال بررسی است؛"
                            "review" -> "عکس و ویدئوی شما رسیده و همکاران ما آن را بررسی می‌کنند؛"
                            "rejected" -> "احراز هویت کامل شما تأیید نشد و باید دوباره فرستاده شود؛"
                            else -> "با فرستادن عکس کارت ملی و یک ویدئوی کوتاه،"
                        } +
                        " بعد از تأیید، سطح خرید شما 1 می‌شود و خرید باز می‌شود.",
                    12.5f,
                    k.ink2,
                    fa = true,
                ) { setLineSpacing(0f, 1.12f) }
                // Only the partly verified branch opens a dock here.
                s.dock { LimitsIdDock(s)(this) }
            } else {
                root.text("هویت هنوز تأیید نشده", 15f, k.ink, bold = true, fa = true) {
                    setPadding(0, Kit.dp(c, 4), 0, 0)
                }
                root.text(
                    if (me.str("IDClass") == "wait")
                        "درخواست احراز هویت شما در حال بررسی است؛ بعد از تأیید، ثبت کارت بانکی و خرید باز می‌شود."
                    else
                        "بعد از احراز هویت، سطح خرید شما 1 می‌شود و ثبت کارت بانکی و خرید باز می‌شود.",
                    12.5f,
                    k.ink2,
                    fa = true,
                ) { setLineSpacing(0f, 1.12f) }
            }
        }

        root.space(14)
        if (legalCaps) root.alert(
            "سقف‌های خرید این حساب، سقف‌های حساب حقوقی است: هر خرید تا " +
                "${v.str("MaxToman")} تومان و روزانه تا ${v.str("DailyToman")} تومان. " +
                "سطح‌های زیر برای حساب‌های شخصی است.",
            Tone.GOOD,
        )

        // The next-level section needs a personal account that already has a level and a `Next`
        // object in the payload.
        if (level >= 1 && !legalCaps && next != null) {
            val n = next.num("N")
            root.sectionHead("رفتن به سطح $n")
            root.summary {
                text(next.str("Name"), 15f, k.ink, bold = true) { setLineSpacing(0f, 1.12f) }
                LimitsSummary(c, next, n, k, v, waiting)(this)
            }
            // A pending request takes precedence, so the request dock appears only when nothing is
            // waiting and `CanAsk` is set.
            if (waiting != null) s.waits()
            else if (v.flag("CanAsk")) s.dock { LevelRequestDock(n, s)(this) }
        }

        root.sectionHead("سطح‌های خرید")
        root.summary {
            val levels = v.optJSONArray("Levels")
            // A missing array leaves the summary empty, and entries that are not objects are
            // skipped.
            if (levels != null) for (i in 0 until levels.length()) {
                val tier = levels.optJSONObject(i) ?: continue
                val n = tier.num("N")
                // Tiers at or below the current level use `ink` and higher tiers use `ink2`. With
                // level 2, tiers 1 and 2 are dark and tier 3 is muted.
                text("سطح $n • ${tier.str("Name")}", 15f, if (level >= n) k.ink else k.ink2, bold = true) {
                    setPadding(0, Kit.dp(c, 4), 0, 0)
                }
                text("خرید تا ${tier.str("MaxToman")} تومان؛ روزانه تا ${tier.str("DailyToman")} تومان", 12.5f, k.mut)
            }
        }

        root.sectionHead("خرید")
        root.summary {
            text(if (legalCaps) "حساب حقوقی" else "سطح خرید $level", 12.5f, Kit.look.mut)
            text(
                "هر خرید تا ${dash(v.str("MaxToman"))} تومان؛ روزانه تا ${dash(v.str("DailyToman"))} تومان",
                13.5f,
                Kit.look.ink,
                bold = true,
            )
        }

        val wal = v.obj("WalletSet")
        // The wallet section is shown only when `Me` carries the `Wallet` flag.
        if (me.flag("Wallet")) {
            root.sectionHead("کیف پول")
            root.summary {
                // `Me.Default` is used only when the `WalletSet` object itself is absent. A
                // present `WalletSet` with an empty `Default` shows a dash instead.
                text(dash(wal?.str("Default") ?: me.str("Default")), 15f, Kit.look.ink, bold = true)
                text("برای واریزهای دستی و بازگشت وجه، آدرس پیش‌فرض استفاده می‌شود.", 12.5f, Kit.look.mut)
            }
        }

        root.sectionHead("شبکه‌های ارسال")
        root.summary {
            val nets = v.optJSONArray("Nets")
            if (nets != null) for (i in 0 until nets.length()) {
                val net = nets.optJSONObject(i) ?: continue
                text(net.str("Name"), 15f, k.ink, bold = true)
                text(net.str("Coin"), 12.5f, k.mut)
            }
        }

        // The padding goes on the note's parent, which is assumed to be a `View`. The note's own
        // `TextView` is what `page` returns.
        val note = root.note("کارمزد شبکه\u0654 هر سفارش پیش از پرداخت در پیش‌فاکتور نمایش داده می‌شود.", "info")
        (note.parent as View).setPadding(Kit.dp(c, 6), 0, Kit.dp(c, 6), 0)
        return note
    }

    /**
     * `share` may be null, in which case the meter is drawn empty. `ok` controls the check icon,
     * the label colour and the meter tone.
     */
    fun LinearLayout.condition(label: String, figures: String, ok: Boolean, share: Float?) {
        val c = context
        val k = Kit.look
        row(8) {
            // Without `ok` no icon is added, so the label starts at the row's edge.
            if (ok) addView(ImageView(c).apply {
                setImageDrawable(Kit.icon(c, "check", k.greenText))
                contentDescription = "انجام شد"
            }, LinearLayout.LayoutParams(Kit.dp(c, 16), Kit.dp(c, 16)))
            // A zero width with weight 1 lets the label take whatever row width the icon leaves.
            text(label, 12.5f, if (ok) k.ink else k.ink2) { setLineSpacing(0f, 1f) }
                .layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        }
        val view = text(figures, 14f, k.ink, bold = true) {
            setLineSpacing(0f, 1f)
            maxLines = 1
            setPadding(0, Kit.dp(c, 3), 0, Kit.dp(c, 7))
        }
        Kit.fit(view, 10.5f)
        // Green marks a met condition; `ice` marks one still pending.
        val tone = if (ok) k.greenText else k.ice
        val meter = Meter(c, tone)
        meter.share = share ?: 0f
        addView(meter, LinearLayout.LayoutParams(-1, -2))
    }

}
