/*
 * Opens the sell page for the given coin by appending it straight onto the coin query.
 */
package com.calnetec.app.screens

import android.view.View

// Sell it again.
internal class CodeSaleResellOpen(private val screen: Screen, private val coin: String) :
    (View) -> Unit {
  override fun invoke(it: View) {
    screen.act.open("/panel/sell?coin=" + coin, false)
  }
}
