/*
 * Style callback that loosens a text view's line spacing to 1.08.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object TradeLineSpacing : (TextView) -> Unit {
  override fun invoke(view: TextView) {
    view.setLineSpacing(0f, 1.08f)
  }
}
