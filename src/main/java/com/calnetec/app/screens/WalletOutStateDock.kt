/*
 * Adds one Btn.LINE button to the given dock, and tapping it runs WalletOutStateDockAction, which
 * resets the screen to the wallet route.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class WalletOutStateDock(
    private val s: Screen,
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        dock.button(
            "رفتن به کیف پول",
            Btn.LINE,
            onClick = WalletOutStateDockAction(s)
        )
    }
}
