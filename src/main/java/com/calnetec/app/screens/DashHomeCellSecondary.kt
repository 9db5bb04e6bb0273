/*
 * Styles a tile's secondary line, which starts as a dash: one line only, aligned to the start,
 * with 3dp of top padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.calnetec.app.ui.Kit

class DashHomeCellSecondary(private val pad: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
        it.gravity = Gravity.START
        it.setPadding(0, Kit.dp(pad, 3), 0, 0)
    }
}
