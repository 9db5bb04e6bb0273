/*
 * Pads a TextView with Kit.dp(context, 2) on the left and right, no top padding and
 * Kit.dp(context, 10) at the bottom.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class HistoryTextStyle(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) { text.setPadding(Kit.dp(context, 2), 0, Kit.dp(context, 2), Kit.dp(context, 10)) }
}
