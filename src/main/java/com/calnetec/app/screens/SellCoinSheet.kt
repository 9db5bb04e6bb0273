/*
 * Fills a sheet with one option per coin JSON object, passing the current code along; rows are
 * drawn by CoinOptionView and picks go to SellCoinPicked with the sheet's close callback.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.sheetOptions
import org.json.JSONObject

internal class SellCoinSheet(
    private val coins: List<JSONObject>,
    private val code: String,
    private val c: Context,
    private val screen: Screen,
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        // Each coin's Code fills the first two Option slots and its Name the third, all read with
        // str.
        val opts = coins.map { Option(str(it, "Code"), str(it, "Code"), str(it, "Name")) }
        sheetOptions(sheet, opts, code, CoinOptionView(sheet), SellCoinPicked(close, code, screen))
    }
}
