/*
 * Handles the prices Reply. Side.tradeAt picks the prices for this side, and a non-null result
 * replaces the shared prices holder before the tabs are redrawn.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TradeBoxPricesLoad(
    private val side: String, private val prices: Ref.ObjectRef<Map<String, Double>?>,
    private val coins: List<JSONObject>, private val tabs: LinearLayout, private val code: String,
    private val days: Ref.ObjectRef<Map<String, Side.Coin>?>, private val priced: Boolean, private val pick: JSONObject,
    private val s: Screen,
) : (Reply) -> Unit {
    override fun invoke(br: Reply) {
        (Side.tradeAt(br, side))?.let { book ->
            prices.element = book
            // Mirrors the coins loader: whichever reply parses second redraws with both holders
            // filled.
            Trade.drawTabs(coins, tabs, code, days, priced, pick, prices, s, side)
        }
    }
}
