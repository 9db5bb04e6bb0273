/*
 * Click action that resets the screen's navigation to the wallet route.
 */
package com.calnetec.app.screens

private class SellSaleWallet(val screen: Screen) : () -> Unit {
    override fun invoke() {
        screen.act.reset("/panel/wallet")
    }
}
