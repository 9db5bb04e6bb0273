/*
 * Padding for the single-network figure line: Kit.dp(c, 2) on both sides, none on top, Kit.dp(c,
 * 4) at the bottom.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class FigureTextPadding(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setPadding(Kit.dp(c, 2), 0, Kit.dp(c, 2), Kit.dp(c, 4))
    }
}
