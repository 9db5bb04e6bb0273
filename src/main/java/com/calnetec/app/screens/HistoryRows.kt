/*
 * Fills a card by passing Security.rows the list that core's list helper extracts from v under the
 * "SignIns" key.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.list
import org.json.JSONObject

internal class HistoryRows(private val v: JSONObject) : (LinearLayout) -> Unit {
  override fun invoke(card: LinearLayout) { Security.rows(card, list(v, "SignIns")) }
}
