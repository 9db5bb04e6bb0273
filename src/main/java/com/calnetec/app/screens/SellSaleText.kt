/*
 * Styles a sale text view with a 1.12 line-spacing multiplier, 8dp side padding, 2dp top padding
 * and no bottom padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

private class SellSaleText(val context: Context) : (TextView) -> Unit {
    override fun invoke(put: TextView) {
        put.setLineSpacing(0f, 1.12f)
        put.setPadding(Kit.dp(context, 8), Kit.dp(context, 2), Kit.dp(context, 8), 0)
    }
}
