/*
 * Adds two buttons to a dock after a code sale: a line-style withdraw button and a sell button
 * that reopens selling for the same coin.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// Withdraw and sell-again buttons.
internal class CodeSaleActionDock(private val screen: Screen, private val coin: String) :
    (LinearLayout) -> Unit {
  override fun invoke(it: LinearLayout) {
    it.button("برداشت", Btn.LINE, "out", onTap = CodeSaleWithdrawClick(screen))
    it.button("فروش دوباره", role = Btn.SELL, onTap = CodeSaleResellClick(screen, coin))
  }
}
