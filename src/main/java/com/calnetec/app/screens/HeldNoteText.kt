/*
 * Styles a note text to at most two lines, with a 1.1 line-spacing multiplier and 3dp top padding.
 * It forces right-to-left direction regardless of the characters the text starts with.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class HeldNoteText(private val context: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 2
        it.setLineSpacing(0f, 1.1f)
        it.setPadding(0, Kit.dp(context, 3), 0, 0)
        it.textDirection = View.TEXT_DIRECTION_RTL
    }
}
