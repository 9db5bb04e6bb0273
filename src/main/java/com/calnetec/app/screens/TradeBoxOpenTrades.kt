/*
 * Callback that sends the screen to the trade page with the trades=1 query.
 */
package com.calnetec.app.screens

internal class TradeBoxOpenTrades(private val s: Screen) : () -> Unit {
    override fun invoke() { s.go("/panel/trade?trades=1") }
}
