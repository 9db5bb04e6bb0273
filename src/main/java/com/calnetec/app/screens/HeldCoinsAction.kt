/*
 * Closes the sheet first, then goes to the coins panel's moves tab.
 */
package com.calnetec.app.screens

@Suppress("FunctionName")
internal fun Screen.HeldCoinsAction(close: () -> Unit): () -> Unit {
    return {
        close()
        go("/panel/coins?tab=moves")
    }
}
