/*
 * Click handler that passes the screen's activity to More.telegram.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeTelegram(private val s: Screen) : (View) -> Unit {
  override fun invoke(it: View) { More.telegram(s.act) }
}
