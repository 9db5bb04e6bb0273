/*
 * Closes the sheet first, then resets navigation to the wallet panel.
 */
package com.calnetec.app.screens

@Suppress("FunctionName")
internal fun Screen.HeldAssetsAction(close: () -> Unit): () -> Unit {
    return {
        close()
        act.reset("/panel/wallet")
    }
}
