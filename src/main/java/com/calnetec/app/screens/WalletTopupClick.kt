/*
 * Click listener that ignores the clicked view and passes the top-up path to go.
 */
package com.calnetec.app.screens

import android.view.View

internal class WalletTopupClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.go("/panel/wallet/topup")
    }
}
