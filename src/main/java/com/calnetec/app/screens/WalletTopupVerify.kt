package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Dock with a single button leading to the identity verification screen. */
internal class WalletTopupVerify(val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The tap opens the /panel/kyc route through s.go.
        dock.button("احراز هویت", Btn.GREEN, "idcard") { s.go("/panel/kyc") }
    }
}
