/*
 * Adds a green instant buy-and-sell button to a dock; tapping it opens the /panel/trade route.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TradeSwapDock(
  private val s: Screen,
) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    dock.button("خرید و فروش آنی", Btn.GREEN, "swap") { TradeOpenPanel(s)(it) }
  }
}
