/*
 * Styles a column as a box: background from Kit.tint using the look's bg2 colour, with 14 dp side
 * padding and 8 dp top and bottom.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look

internal class BoxStyle(private val c: Context, private val look: Look) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.background = Kit.tint(c, look.bg2, 0, 10f)
        column.setPadding(Kit.dp(c, 14), Kit.dp(c, 8), Kit.dp(c, 14), Kit.dp(c, 8))
    }
}
