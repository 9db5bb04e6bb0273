/*
 * Card body for one device: passes 10 to row on x and lets DeviceRow fill that row from the same
 * context, here flag, look, device object d and screen.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import org.json.JSONObject

class DeviceCardBody(private val c: Context, private val here: Boolean, private val look: Look, private val d: JSONObject, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(x: LinearLayout) { x.row(10, DeviceRow(c, here, look, d, s)) }
}
