/*
 * Click action that passes the path of the given order number to go.
 */
package com.calnetec.app.screens

internal class WalletOrderClick(
    private val screen: Screen,
    private val order: Long,
) : () -> Unit {

    override fun invoke() = screen.go("/panel/orders/$order")
}
