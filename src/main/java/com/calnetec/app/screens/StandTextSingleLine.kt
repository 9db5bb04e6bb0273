/*
 * Keeps the waiting amount text on one line and forces it to lay out left to right.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal object StandTextSingleLine : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.maxLines = 1
    text.textDirection = View.TEXT_DIRECTION_LTR
  }
}
