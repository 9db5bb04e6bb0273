/*
 * Fills a fold container with payout rows for the remaining records by handing them to
 * Coins.payoutRows.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

internal class PayoutsFold(private val screen: Screen, private val rest: List<JSONObject>) :
  (LinearLayout) -> Unit {
  override fun invoke(fold: LinearLayout) {
    Coins.payoutRows(fold, screen, rest)
  }
}
