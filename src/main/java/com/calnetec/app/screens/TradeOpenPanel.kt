/*
 * Click handler that opens the /panel/trade route.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeOpenPanel(private val s: Screen) : (View) -> Unit {
  override fun invoke(it: View) { s.act.open("/panel/trade", false) }
}
