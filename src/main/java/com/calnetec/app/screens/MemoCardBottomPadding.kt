/*
 * Gives a memo card text 2 dp of bottom padding and sets its other three sides to zero.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class MemoCardBottomPadding(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    text.setPadding(0, 0, 0, Kit.dp(context, 2))
  }
}
