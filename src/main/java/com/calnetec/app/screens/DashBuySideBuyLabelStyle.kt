/*
 * Styles a TextView as a single line with 10dp padding above and none elsewhere.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class DashBuySideBuyLabelStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
        view.setPadding(0, Kit.dp(context, 10), 0, 0)
    }
}
