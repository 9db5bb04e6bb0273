/*
 * Styles a sentence TextView with a 1.2 line spacing multiplier and top padding of Kit.dp(c, 4),
 * leaving the other sides at zero.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class FullVideoSentenceStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.2f); it.setPadding(0, Kit.dp(c, 4), 0, 0) }
}
