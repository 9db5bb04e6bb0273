/*
 * Gives a TextView 10dp of top padding and 2dp of bottom padding, converted with Kit.dp, and no
 * horizontal padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class WithdrawTextPadding(private val context: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
            text.setPadding(0, Kit.dp(context, 10), 0, Kit.dp(context, 2))
        }
}
