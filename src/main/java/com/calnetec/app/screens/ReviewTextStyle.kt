/*
 * Styles a review TextView with 1.12x line spacing, 8dp side padding, 4dp top padding and no
 * bottom padding.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

internal object ReviewTextStyle : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.setPadding(Kit.dp(t.context, 8), Kit.dp(t.context, 4), Kit.dp(t.context, 8), 0)
    }
}
