package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class DashBuySideSellLabelStyle(private val context: Context) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
        // Same spacing as DashBuySideBuyLabelStyle: a single line with 10dp above.
        view.setPadding(0, Kit.dp(context, 10), 0, 0)
    }
}
