/*
 * Styles a single-line amount text with 4dp top padding converted through Kit.dp and slightly
 * tightened letter spacing.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class HeldAmountText(private val context: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
        it.setPadding(0, Kit.dp(context, 4), 0, 0)
        it.letterSpacing = -0.01f
    }
}
