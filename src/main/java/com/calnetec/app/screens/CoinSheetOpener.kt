/*
 * Opens a coin-choice sheet on the screen's activity, filled by SellCoinSheet; the activity must
 * be a Host or the cast throws.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.ui.Host
import org.json.JSONObject

internal class CoinSheetOpener(
    private val screen: Screen,
    private val coins: List<JSONObject>,
    private val code: String,
    private val c: Context,
) : () -> Unit {
    override fun invoke() =
        (screen.act as Host).sheet("انتخاب ارز", build = SellCoinSheet(coins, code, c, screen))
}
