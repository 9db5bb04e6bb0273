/*
 * Gives a memo card text 4 dp of top padding and sets its other three sides to zero.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class MemoCardTopPadding(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.setPadding(0, Kit.dp(context, 4), 0, 0)
  }
}
