/*
 * Fills a sheet with coin options through sheetOptions, passing chosen along. Each option is drawn
 * as a coin view of size 32, and picks go through CoinPickHandler, which closes the sheet and
 * ignores a repeat of chosen.
 */
package com.calnetec.app.ui

import android.content.Context
import android.widget.LinearLayout

internal class CoinSheetOptions(
    private val coins: List<CoinTab>,
    private val chosen: String,
    private val look: Look,
    private val c: Context,
    private val onPick: (String) -> Unit
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        sheetOptions(
            sheet,
            coinOptions(coins, look, coins),
            chosen,
            CoinTabViewFactory(c),
            CoinPickHandler(close, chosen, onPick)
        )
    }
}
