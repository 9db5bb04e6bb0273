/*
 * Fills a card layout with one order row per JSONObject, in list order, through Dash.orderRow.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

internal class ListOrderRows(private val list: List<JSONObject>, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) { for (o in list) Dash.orderRow(card, s, o) }
}
