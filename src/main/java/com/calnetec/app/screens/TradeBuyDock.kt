/*
 * Adds a green buy button to a dock; tapping it runs TradeBuyOpen to open buying.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TradeBuyDock(
  private val s: Screen,
) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    dock.button("خرید ارز", Btn.GREEN, "buy") { TradeBuyOpen(s)(it) }
  }
}
