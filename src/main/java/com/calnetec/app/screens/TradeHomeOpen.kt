/*
 * Click handler that resets navigation to the /panel route.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeHomeOpen(private val s: Screen) : (View) -> Unit {
  override fun invoke(it: View) { s.act.reset("/panel") }
}
