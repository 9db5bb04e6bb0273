/*
 * Posts the device's ID as id to devices/out through s.post; the clicked view is cast to TextView,
 * so it must be one.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.core.str
import org.json.JSONObject

class DeviceExitAction(private val s: Screen, private val d: JSONObject) : (View) -> Unit {
    override fun invoke(b: View) { s.post("/panel/security/devices/out", mapOf("id" to str(d, "ID")), b as TextView) }
}
