/*
 * Pads a text view 2 dp on left and right and 10 dp at the bottom, with no top padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

class DeviceNameStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setPadding(Kit.dp(c, 2), 0, Kit.dp(c, 2), Kit.dp(c, 10)) }
}
