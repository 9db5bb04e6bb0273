/*
 * Click handler that opens the route Trade.at builds for buying.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeBuyOpen(private val s: Screen) : (View) -> Unit {
  override fun invoke(it: View) { s.act.open(Trade.at("buy", ""), false) }
}
