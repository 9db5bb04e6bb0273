/*
 * Sets line spacing back to 1x and limits the status label to two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object StandTextSpacing : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.setLineSpacing(0f, 1f)
    text.maxLines = 2
  }
}
