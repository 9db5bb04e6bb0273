/*
 * Gives a text view 1.12 line spacing and 8 dp left and right padding.
 */
package com.calnetec.app.ui

import android.content.Context
import android.widget.TextView

internal class CalmColumnPadding(private val c: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.12f)
        it.setPadding(Kit.dp(c, 8), 0, Kit.dp(c, 8), 0)
    }
}
