/*
 * Applies the same styling as GlassColumnStyle (glass background, horizontal centering, Kit.dp(16)
 * side padding and Kit.dp(12) vertical padding), so either one fits where a column style is
 * expected.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit

internal class GlassColumnStyleAlt(private val context: Context) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        it.background = Kit.glass(context)
        it.gravity = Gravity.CENTER_HORIZONTAL
        val h = Kit.dp(context, 16)
        it.setPadding(h, Kit.dp(context, 12), h, Kit.dp(context, 12))
    }
}
