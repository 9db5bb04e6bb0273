/*
 * Draws the alert block for a buy option: the WayProblem alert from v, the err alert only when
 * errAt is "delivery" or "net", then a fixed warning note that names codeName.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.core.str
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.note

import org.json.JSONObject

class AlertCard(private val v: JSONObject, private val errAt: String, private val err: String, private val codeName: String) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        it.alert(v.str("WayProblem"), Tone.BAD)
        if (errAt == "delivery" || errAt == "net") it.alert(err, Tone.BAD)
        it.note("پس از پرداخت، $codeName شما در صفحهٔ همین سفارش نمایش داده می\u200cشود؛ مثل پول نقد است، به کسی ندهید.", "alert", Tone.WARN)
    }
}
