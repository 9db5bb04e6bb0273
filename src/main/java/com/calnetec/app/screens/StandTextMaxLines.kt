/*
 * Limits a stand card text, such as the sent note, to two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object StandTextMaxLines : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.maxLines = 2
  }
}
