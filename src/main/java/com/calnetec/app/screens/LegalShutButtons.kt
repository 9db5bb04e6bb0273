/*
 * Adds one button to the given layout, with its target chosen by the two flags.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class LegalShutButtons(
    private val basic: Boolean,
    private val full: Boolean,
    private val s: Screen,
) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
                // If either flag is true, the green button opens /panel/kyc; only when both are
                // false does the account-return button appear.
                if (basic || full) button(it, "رفتن به احراز هویت", Btn.GREEN, "idcard") { s.go("/panel/kyc") }
                else button(it, "بازگشت به حساب کاربری", Btn.LINE, "user") { s.act.backTo("/panel/account") }
            }
}
