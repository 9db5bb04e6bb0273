/*
 * Keeps a figure to one line at default spacing.
 */
package com.calnetec.app.screens

import android.widget.TextView

// The hero figure.
internal object CodeSaleFigureStyle : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    // An extra of 0 and a multiplier of 1 give plain spacing.
    it.setLineSpacing(0f, 1f)
    it.maxLines = 1
  }
}
