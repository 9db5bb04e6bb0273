/*
 * Style callback that limits a text view to a single line.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object TradeSingleLine : (TextView) -> Unit {
  override fun invoke(view: TextView) {
    view.maxLines = 1
  }
}
