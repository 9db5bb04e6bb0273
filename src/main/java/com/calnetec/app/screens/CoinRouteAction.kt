/*
 * Opens the coins panel, with line.h.asset as the coin query.
 */
package com.calnetec.app.screens

internal class CoinRouteAction(
    private val screen: Screen,
    private val line: Line,
) : () -> Unit {
    override fun invoke() {
    screen.go("/panel/coins?coin=${line.h.asset}")
    }
}
