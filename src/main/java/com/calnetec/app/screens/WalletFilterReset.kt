/*
 * Maps a filter key to a reset path on the activity. The key all resets the coins page and coins
 * resets its coins tab; any other key does nothing.
 */
package com.calnetec.app.screens

internal class WalletFilterReset(private val screen: Screen) : (String) -> Unit {

    override fun invoke(k: String) {
        when (k) {
            "all" -> screen.act.reset("/panel/coins")
            "coins" -> screen.act.reset("/panel/coins?tab=coins")
        }
    }
}
