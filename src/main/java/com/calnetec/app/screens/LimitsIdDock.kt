/*
 * Adds one green identity-verification button to a dock; a click runs LimitsKycClick on the held
 * Screen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class LimitsIdDock(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("احراز هویت", Btn.GREEN, "idcard", onClick = LimitsKycClick(s))
    }
}
