/*
 * Styles a top-up text view with a 1.12 line-spacing multiplier. Padding is 8dp on both sides and
 * 2dp on top, converted for the given context, with no bottom padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class TopupTextStyle(
    private val context: Context,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.12f)
        it.setPadding(Kit.dp(context, 8), Kit.dp(context, 2), Kit.dp(context, 8), 0)
    }
}
