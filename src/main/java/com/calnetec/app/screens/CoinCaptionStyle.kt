/*
 * Styler for the credited amount: left-to-right digits, plain line spacing, and Kit.dp(context, 3)
 * as top padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class CoinCaptionStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.textDirection = View.TEXT_DIRECTION_LTR
        t.setLineSpacing(0f, 1f)
        t.setPadding(0, Kit.dp(context, 3), 0, 0)
    }
}
