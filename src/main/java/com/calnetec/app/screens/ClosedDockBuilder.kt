package com.calnetec.app.screens

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Dock for the closed state: a single button back to the identity desk. */
class ClosedDockBuilder(private val screen: Screen) : (android.widget.LinearLayout) -> Unit {
    override fun invoke(dock: android.widget.LinearLayout) {
        // The only button on this dock; its path must match BackToKycClick's target.
        button(dock, "بازگشت به احراز هویت", Btn.LINE) { screen.act.backTo("/panel/kyc") }
    }
}
