/*
 * Opens the sell page for one coin; for example, coin btc gives /panel/sell?coin=btc.
 */
package com.calnetec.app.screens

import android.view.View

// Sell more of it here.
internal class CodeSaleResellClick(private val screen: Screen, private val coin: String) :
    (View) -> Unit {
  override fun invoke(it: View) {
    screen.act.open("/panel/sell?coin=" + coin, false)
  }
}
