/*
 * Builds the account screen into s.root by appending views in order: a header, an account-info
 * summary, a security card and, only when the LegalCard flag is set, a legal-account card. Data
 * comes from the Me, Sec, User and Legal objects and the time fields in s.v. Every tappable row
 * and the section action navigate through s.go to a panel route.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.card
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.sectionHead
import com.calnetec.app.ui.summary
import org.json.JSONObject

/** «حساب کاربری» — اطلاعات + امنیت (رمز، ۲مرحله‌ای، ایمیل) به صفحهٔ امنیت. */
internal object Account {
    fun page(s: Screen) {
        val root = s.root; val v = s.v; val ctx = root.context
        // A missing Me or Sec object falls back to an empty JSONObject, so the reads below need no
        // null checks.
        val me = v.obj("Me") ?: JSONObject()
        val sec = v.obj("Sec") ?: JSONObject()
        val level = me.num("Level")
        val company = me.str("Company")
        s.title("حساب کاربری")
        // A non-empty company marks a legal account: the second line shows the representative and
        // the icon becomes bank. A level below 1 leaves the level text empty, while level 2 gives
        // "سطح 2".
        with(More) { root.who(me.str("Name").ifEmpty { "—" },
            if (company.isNotEmpty()) "نماینده: " + me.str("Person").ifEmpty { "—" } else "",
            "", if (level >= 1) "سطح $level" else "", Tone.GOOD,
            if (company.isNotEmpty()) "bank" else "user") }

        root.sectionHead("اطلاعات حساب")
        root.summary {
            // The same company test decides whether the summary shows the legal rows or just the
            // name.
            if (company.isNotEmpty()) {
                kv("نوع حساب", "حقوقی", ltr = false)
                kv("شرکت", company, ltr = false)
                kv("نماینده", me.str("Person").ifEmpty { "—" }, ltr = false)
            } else kv("نام", me.str("Name").ifEmpty { "—" }, ltr = false)
            // When the User object is missing, the mobile value is an empty string.
            kv("شمارهٔ موبایل", v.obj("User")?.str("Mobile") ?: "")
            kv("تاریخ عضویت", v.time("Joined"), ltr = false)
            val login = v.time("LastLogin")
            // The last-login row is added only when that time is non-empty.
            if (login.isNotEmpty()) kv("آخرین ورود", login, ltr = false)
            kv("احراز هویت",
                me.str("IDText").ifEmpty { "—" } + (if (level >= 1) " · سطح $level" else ""), ltr = false)
        }

        // Two-step counts as on only when the TwoStep object exists and its On flag is true, so a
        // missing object reads as off.
        val twoOn = sec.obj("TwoStep")?.flag("On") == true
        val email = sec.str("Email")
        val pwAt = v.time("PwChanged")
        root.sectionHead("امنیت حساب", action = "همه") { s.go("/panel/security") }
        root.card(14) {
            // The password row always shows the "set" badge in the GOOD tone. pwAt only adds the
            // subtitle.
            listRow("رمز عبور",
                if (pwAt.isNotEmpty()) "آخرین تغییر $pwAt" else "",
                badge = "تعیین شده", tone = Tone.GOOD, icon = "io:lock",
                onClick = { s.go("/panel/security?lock=password") })
            listRow("ورود دومرحله‌ای",
                badge = if (twoOn) "روشن" else "خاموش",
                tone = if (twoOn) Tone.GOOD else Tone.PLAIN, icon = "io:shield",
                onClick = { s.go("/panel/security?lock=2fa") })
            // The email badge and tone depend only on whether the email is non-empty.
            listRow("ایمیل", if (email.isNotEmpty()) email.ltr() else "",
                badge = if (email.isNotEmpty()) "تأییدشده" else "ثبت نشده",
                tone = if (email.isNotEmpty()) Tone.GOOD else Tone.PLAIN,
                icon = "io:mail", last = true,
                onClick = { s.go("/panel/security?lock=email") })
        }
        val note = root.note(
            "ورودهای اخیر و دستگاه‌های فعال هم در «امنیت حساب» است.",
            "shield")
        (note.parent as View).setPadding(Kit.dp(ctx, 6), 0, Kit.dp(ctx, 6), Kit.dp(ctx, 12))

        // کارت «حساب حقوقی»، فقط وقتی LegalCard روشن باشد.
        if (v.flag("LegalCard")) {
            root.sectionHead("حساب حقوقی")
            val legal = v.obj("Legal")
            root.card(14) {
                if (legal != null) {
                    val status = legal.str("Status")
                    // approved maps to GOOD and review maps to INFO. Any other status, including
                    // an empty one, shows the StatusText field in the BAD tone.
                    val (txt, tone) = when (status) {
                        "approved" -> "تأییدشده" to Tone.GOOD
                        "review" -> "در انتظار بررسی" to Tone.INFO
                        else -> legal.str("StatusText") to Tone.BAD
                    }
                    listRow(legal.str("Name").ifEmpty { "—" },
                        "مشاهدهٔ حساب حقوقی", badge = txt, tone = tone, icon = "io:bank",
                        onClick = { s.go("/panel/legal") })
                } else listRow("درخواست حساب حقوقی",
                    "برای خرید و فروش به نمایندگی از یک شرکت",
                    icon = "io:doc", onClick = { s.go("/panel/legal") })
            }
            // This explanatory note appears only alongside the request row, and it has no bottom
            // padding.
            if (legal == null) {
                val n = root.note(
                    "اگر به نمایندگی از یک شرکت خرید و فروش می‌کنید، این حساب را حساب حقوقی آن شرکت کنید: واریز و برداشت با حساب بانکی خود شرکت انجام می‌شود.",
                    "info")
                (n.parent as View).setPadding(Kit.dp(ctx, 6), 0, Kit.dp(ctx, 6), 0)
            }
        }
    }
}
