/*
 * Handles the coins Reply. When Side.coins parses a map, it goes into the shared days holder and
 * the trade tabs are redrawn.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TradeBoxCoinsLoad(
    private val days: Ref.ObjectRef<Map<String, Side.Coin>?>, private val coins: List<JSONObject>,
    private val tabs: LinearLayout, private val code: String, private val priced: Boolean, private val pick: JSONObject,
    private val prices: Ref.ObjectRef<Map<String, Double>?>, private val s: Screen, private val side: String,
) : (Reply) -> Unit {
    override fun invoke(dr: Reply) {
        (Side.coins(dr))?.let { book ->
            days.element = book
            // Runs only after days is set, so the redraw sees the new map, while prices keeps
            // whatever the prices loader stored.
            Trade.drawTabs(coins, tabs, code, days, priced, pick, prices, s, side)
        }
    }
}
