/*
 * Gives a label 2 dp of left padding and sets the other three sides to zero.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class PaddingText(private val c: android.content.Context) : (TextView) -> Unit {
    override fun invoke(lbl: TextView) {
        lbl.setPadding(Kit.dp(c, 2), 0, 0, 0)
    }
}
