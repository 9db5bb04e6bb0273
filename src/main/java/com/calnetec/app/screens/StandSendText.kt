/*
 * Styles the large sent-amount text: the direction is forced left to right so the amount lays out
 * that way even in right-to-left text, line spacing goes back to 1x, and there are 3 dp of top
 * padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class StandSendText(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.textDirection = View.TEXT_DIRECTION_LTR
    text.setLineSpacing(0f, 1f)
    text.setPadding(0, Kit.dp(context, 3), 0, 0)
  }
}
