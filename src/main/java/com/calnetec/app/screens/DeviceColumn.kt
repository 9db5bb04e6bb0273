/*
 * Stacks three muted or bold text lines for the device object d. The name from Device is bold ink
 * at size 14, the login line is built from time(d, "Began"), and the IP is passed through ltr,
 * each with its own style object.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.text
import org.json.JSONObject

class DeviceColumn(private val d: JSONObject, private val look: Look, private val c: Context) : (LinearLayout) -> Unit {
    override fun invoke(x: LinearLayout) {
        text(x, str(d, "Device"), 14f, look.ink, true, false, false, DeviceTitleStyle)
        text(x, "ورود: ${time(d,"Began")}", 12f, look.mut, false, false, false, DeviceTimeStyle(c))
        text(x, ltr(str(d, "IP")), 12f, look.mut, false, false, false, DeviceIpStyle)
    }
}
