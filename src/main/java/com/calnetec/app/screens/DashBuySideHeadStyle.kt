/*
 * Styles a TextView as a single line with 4dp padding above, 6dp below and none at the sides.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class DashBuySideHeadStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
        view.setPadding(0, Kit.dp(context, 4), 0, Kit.dp(context, 6))
    }
}
