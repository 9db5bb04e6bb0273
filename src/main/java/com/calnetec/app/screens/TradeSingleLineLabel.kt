package com.calnetec.app.screens

import android.widget.TextView

/** Single-line treatment for the balance caption. */
internal object TradeSingleLineLabel : (TextView) -> Unit {
  /**
   * This has the same body as TradeSingleLine, but changing one leaves the other unchanged.
   */
  override fun invoke(view: TextView) {
    view.maxLines = 1
  }
}
