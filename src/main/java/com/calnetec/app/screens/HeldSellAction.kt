/*
 * This sheet action closes the sheet first, then navigates to the sell panel.
 */
package com.calnetec.app.screens

internal class HeldSellAction(private val close: () -> Unit, private val s: Screen) : () -> Unit {
    override fun invoke() {
        close()
        s.go("/panel/sell")
    }
}
