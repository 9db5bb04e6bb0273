/*
 * Sets 8 dp of top and 2 dp of bottom padding on a text, with zero at both sides.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class StandTextPadding(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.setPadding(0, Kit.dp(context, 8), 0, Kit.dp(context, 2))
  }
}
