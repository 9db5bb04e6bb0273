/*
 * Adds a single Btn.LINE go-to-wallet button to the dock. Its click, WithdrawWalletClick, resets
 * the activity to the wallet route instead of pushing it.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class WithdrawWalletDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
            button(dock, "رفتن به کیف پول", Btn.LINE,
                onClick = WithdrawWalletClick(screen))
        }
}
