/*
 * Loosens a TextView's line spacing to 1.12 times and pads it by Kit.dp(6) at the sides, Kit.dp(2)
 * on top and Kit.dp(12) below.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class TextLineStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.12f)
        val inset = Kit.dp(context, 6)
        it.setPadding(inset, Kit.dp(context, 2), inset, Kit.dp(context, 12))
    }
}
