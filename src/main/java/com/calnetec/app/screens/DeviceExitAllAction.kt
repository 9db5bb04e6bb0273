/*
 * Posts all=1 to the same devices/out endpoint, passing the view captured at construction, cast to
 * TextView.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

class DeviceExitAllAction(private val s: Screen, private val b: View) : () -> Unit {
    override fun invoke() { s.post("/panel/security/devices/out", mapOf("all" to "1"), b as TextView) }
}
