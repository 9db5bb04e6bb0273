/*
 * Opens the sell page with sales=1, passing false to open.
 */
package com.calnetec.app.screens

import android.view.View

// Opens my sales.
internal class CodeSaleMyBuysOpen(private val screen: Screen) : (View) -> Unit {
  override fun invoke(it: View) {
    screen.act.open("/panel/sell?sales=1", false)
  }
}
