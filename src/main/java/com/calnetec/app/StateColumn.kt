/*
 * Pads a column by 24dp on the sides and bottom, none on top, then hands icon, title, line and ink
 * to calm at size 56.
 */
package com.calnetec.app

import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.calm

internal class StateColumn(
    private val icon: String,
    private val title: String,
    private val line: String,
    private val ink: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.setPadding(Kit.dp(column.context, 24), 0, Kit.dp(column.context, 24), Kit.dp(column.context, 24))
        column.calm(icon, title, line, ink = ink, size = 56)
    }
}
