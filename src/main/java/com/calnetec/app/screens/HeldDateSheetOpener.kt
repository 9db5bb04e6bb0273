/*
 * Opens the history sheet through the activity cast to Host; the cast throws if act is not a Host.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Host

@Suppress("FunctionName")
internal fun Screen.HeldDateSheetOpener(hasWallet: Boolean): () -> Unit {
    return { (act as Host).sheet("تاریخچه", block = HeldSheet(hasWallet)) }
}
