/*
 * Styles the hero's worth line so it stays on a single line, with a 2 dp top gap converted through
 * Kit.dp.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class HeroWorthText(private val context: Context) : (TextView) -> Unit {
    override fun invoke(worthValue: TextView) {
        worthValue.maxLines = 1
        worthValue.setPadding(0, Kit.dp(context, 2), 0, 0)
    }
}
