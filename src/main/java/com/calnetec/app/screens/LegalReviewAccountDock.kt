/*
 * Adds one outlined button to the given layout that goes back to /panel/account through backTo.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class LegalReviewAccountDock(
    private val s: Screen,
) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        button(it, "بازگشت به حساب کاربری", Btn.LINE, "user") { s.act.backTo("/panel/account") }
    }
}
