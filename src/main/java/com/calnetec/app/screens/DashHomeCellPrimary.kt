/*
 * Styles a tile's primary value line: one line only, aligned to the start, with 7dp of top padding
 * from Kit.dp.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.calnetec.app.ui.Kit

class DashHomeCellPrimary(private val pad: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
        it.gravity = Gravity.START
        it.setPadding(0, Kit.dp(pad, 7), 0, 0)
    }
}
