/*
 * Styles a message TextView with 1.12 line spacing, 6dp side padding and 12dp bottom padding,
 * converted through Kit.dp for the context.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

private class CodeSaleSaidStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.setPadding(Kit.dp(c, 6), 0, Kit.dp(c, 6), Kit.dp(c, 12))
    }
}
