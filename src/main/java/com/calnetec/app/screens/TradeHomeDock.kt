/*
 * Adds an outlined back-to-home button to a dock; tapping it runs TradeHomeOpen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TradeHomeDock(
  private val s: Screen,
) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    dock.button("بازگشت به خانه", Btn.LINE, "home") { TradeHomeOpen(s)(it) }
  }
}
