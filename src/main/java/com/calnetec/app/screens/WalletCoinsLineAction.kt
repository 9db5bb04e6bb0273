/*
 * Menu action that closes the sheet first and then passes the coin moves tab path to go.
 */
package com.calnetec.app.screens

internal class WalletCoinsLineAction(
    private val close: () -> Unit,
    private val screen: Screen,
) : () -> Unit {

    override fun invoke() {
        close()
        screen.go("/panel/coins?tab=moves")
    }
}
