/*
 * Click action that passes the sell path, with the sale number as its query value, to go.
 */
package com.calnetec.app.screens

internal class WalletSaleClick(
    private val screen: Screen,
    private val sale: Long,
) : () -> Unit {

    override fun invoke() = screen.go("/panel/sell?sale=$sale")
}
