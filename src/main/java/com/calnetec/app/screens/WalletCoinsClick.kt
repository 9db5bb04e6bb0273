/*
 * Click action that passes the fixed coins path to the screen's go method.
 */
package com.calnetec.app.screens

internal class WalletCoinsClick(private val screen: Screen) : () -> Unit {
    override fun invoke() { screen.go("/panel/coins") }
}
