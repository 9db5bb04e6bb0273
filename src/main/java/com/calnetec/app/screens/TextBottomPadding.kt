/*
 * Sets a TextView's padding to zero on three sides and Kit.dp(2) at the bottom, replacing any
 * padding it had.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class TextBottomPadding(private val context: Context) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.setPadding(0, 0, 0, Kit.dp(context, 2))
    }
}
