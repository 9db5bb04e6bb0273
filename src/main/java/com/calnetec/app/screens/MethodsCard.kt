/*
 * Builds the sign-in methods card as three list rows: password, two-step sign-in and email. Each
 * row taps through to its own lock route on the security screen. Captions, action labels and tones
 * come from the on flag, the two-step JSON and the email address strings.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import org.json.JSONObject

/** The sign-in methods card: password, two-step sign-in, email. */
internal class MethodsCard(
    private val on: Boolean,
    private val two: JSONObject,
    private val address: String,
    private val pending: String,
    private val screen: Screen
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        // The password row is fixed: it always reads "set", with the good tone.
        card.listRow("رمز عبور", action = "تعیین شده", tone = Tone.GOOD, graphic = "io:lock", onClick = OpenPasswordAction(screen))
        // When two-step sign-in is on, the caption shows its start time and the recovery codes
        // left. When it is off and OffBy is "admin", the caption says the company turned it off.
        // Otherwise the caption is empty.
        val twoCaption = when {
            on -> "از ${time(two, "Since")} · ${num(two, "CodesLeft")} کد بازیابی مانده"
            str(two, "OffBy") == "admin" -> "توسط شرکت نمونه خاموش شد"
            else -> ""
        }
        card.listRow(
            "ورود دومرحله‌ای", caption = twoCaption, action = if (on) "روشن" else "خاموش",
            tone = if (on) Tone.GOOD else Tone.PLAIN, graphic = "io:shield", onClick = OpenTwoFactorAction(screen)
        )
        // A verified address takes precedence over a pending one. A pending address shows as
        // unverified with the info tone. With both empty, the row reads "not registered" with the
        // plain tone. Addresses are wrapped with ltr() so they display left to right. last marks
        // this as the card's final row.
        card.listRow(
            "ایمیل",
            caption = if (address.isNotEmpty()) address.ltr() else if (pending.isNotEmpty()) pending.ltr() else "",
            action = if (address.isNotEmpty()) "تأییدشده" else if (pending.isNotEmpty()) "تأیید نشده" else "ثبت نشده",
            tone = if (address.isNotEmpty()) Tone.GOOD else if (pending.isNotEmpty()) Tone.INFO else Tone.PLAIN,
            graphic = "io:mail", last = true, onClick = OpenEmailAction(screen)
        )
    }
}
