/*
 * Styles a TextView as a single line aligned to start, with 3dp padding above and none elsewhere.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.calnetec.app.ui.Kit

class DashBuySideBuyPriceStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
        view.gravity = Gravity.START
        view.setPadding(0, Kit.dp(context, 3), 0, 0)
    }
}
