/*
 * Resets line spacing to no extra space with multiplier 1, and adds 2 dp of top padding above the
 * login time line.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

class DeviceTimeStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1f); t.setPadding(0, Kit.dp(c, 2), 0, 0) }
}
