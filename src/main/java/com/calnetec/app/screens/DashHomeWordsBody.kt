/*
 * Styles the level message body with a 1.15 line-spacing multiplier and 4dp of top padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

class DashHomeWordsBody(private val pad: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.15f)
        it.setPadding(0, Kit.dp(pad, 4), 0, 0)
    }
}
