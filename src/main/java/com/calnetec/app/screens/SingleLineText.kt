/*
 * Function object that limits any TextView passed to it to one displayed line.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object SingleLineText : (TextView) -> Unit {
  override fun invoke(text: TextView) {
            text.maxLines = 1
        }
}
