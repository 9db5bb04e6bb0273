/*
 * Same padding as LimitsTextPad: 6 dp above, 2 dp below and none at the sides.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class LimitsTextPadAlt(private val c: Context) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setPadding(0, Kit.dp(c, 6), 0, Kit.dp(c, 2))
    }
}
