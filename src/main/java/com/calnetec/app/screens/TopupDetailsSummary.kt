/*
 * Fills a summary layout with four key-value rows read from a top-up JSON object: amount, tracking
 * number, method with its source, and destination. Only the tracking row leaves out copy = false.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class TopupDetailsSummary(
    private val fixed: Boolean,
    private val topup: JSONObject,
) : Function1<LinearLayout, Unit> {
    override fun invoke(sum: LinearLayout) {
        // When fixed is true the amount comes from the "Final" field, otherwise from "Toman".
        sum.kv("مبلغ", "${str(topup, if (fixed) "Final" else "Toman")} تومان", copy = false)
        sum.kv("شمارهٔ پیگیری", str(topup, "Tracking"))
        sum.kv("روش", "${str(topup, "KindText")} از ${str(topup, "Source")}", copy = false)
        sum.kv("به", str(topup, "Dest"), copy = false)
    }
}
