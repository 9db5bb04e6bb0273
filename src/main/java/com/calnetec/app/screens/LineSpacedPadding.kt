/*
 * Styler that sets line spacing to 1.12 times and adds padding through Kit.dp: 6 on each side, 2
 * on top and 12 below.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class LineSpacedPadding(private val context: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.setPadding(Kit.dp(context, 6), Kit.dp(context, 2), Kit.dp(context, 6), Kit.dp(context, 12))
    }
}
