/*
 * Routes a key: toman resets to the wallet, coins opens the coins tab, and any other key opens the
 * coins panel.
 */
package com.calnetec.app.screens

@Suppress("FunctionName")
internal fun Screen.HeldKeyRouter(): (String) -> Unit {
    return { key ->
        when (key) {
            "toman" -> act.reset("/panel/wallet")
            "coins" -> act.open("/panel/coins?tab=coins", false)
            else -> act.open("/panel/coins", false)
        }
    }
}
