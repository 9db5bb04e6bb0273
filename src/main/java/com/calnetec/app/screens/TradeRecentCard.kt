/*
 * Fills a card with one trade row per recent trade, in list order, via Trade.tradeRow.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

internal class TradeRecentCard(
  private val recent: List<JSONObject>,
  private val s: Screen,
) : (LinearLayout) -> Unit {
  override fun invoke(card: LinearLayout) {
    for (t in recent) Trade.tradeRow(card, s, t)
  }
}
