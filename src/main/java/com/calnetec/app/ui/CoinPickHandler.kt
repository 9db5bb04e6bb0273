/*
 * Runs close first, then passes the picked key to onPick only if it differs from chosen.
 */
package com.calnetec.app.ui

internal class CoinPickHandler(
    private val close: () -> Unit,
    private val chosen: String,
    private val onPick: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(k: String) {
        close()
        if (k != chosen) onPick(k)
    }
}
