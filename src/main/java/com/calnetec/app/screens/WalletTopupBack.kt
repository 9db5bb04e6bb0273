package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Dock with a single button that resets navigation to the wallet screen. */
internal class WalletTopupBack(val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // This uses act.reset on the wallet route rather than s.go, and the button is drawn in the
        // line style.
        dock.button("بازگشت به کیف پول", Btn.LINE, "wallet") { s.act.reset("/panel/wallet") }
    }
}
