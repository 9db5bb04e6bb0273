/*
 * Click handler that resets the activity to the /panel/wallet route through screen.act.
 */
package com.calnetec.app.screens

import android.view.View

internal class WithdrawWalletClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(view: View) {
            screen.act.reset("/panel/wallet")
        }
}
