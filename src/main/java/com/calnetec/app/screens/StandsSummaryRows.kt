/*
 * Adds key-value rows for a withdrawal: amount, network fee and the amount that reaches the
 * destination, each followed by the coin code, then the created time, and the confirmed and
 * completed times only when they apply.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class StandsSummaryRows(
    private val payload: JSONObject,
    private val code: String,
    private val confirmed: Boolean,
) : (LinearLayout) -> Unit {
    override fun invoke(root: LinearLayout) {
        root.kv("مقدار برداشت", "${str(payload, "Amount")} $code")
        root.kv("کارمزد شبکه", "${str(payload, "Fee")} $code")
        // divide = true is set on the last money row, just before the time rows begin.
        root.kv("به آدرس مقصد می\u200cرسد", "${str(payload, "Send")} $code", divide = true)
        root.kv("ثبت", time(payload, "Created"), ltr = false)
        // The confirmed time depends only on the flag the caller passes, not on whether the
        // payload holds a Confirmed value.
        if (confirmed) root.kv("تأیید", time(payload, "Confirmed"), ltr = false)
        // The completed row appears only when the raw Completed string is non-empty.
        if (str(payload, "Completed").isNotEmpty()) root.kv("ارسال", time(payload, "Completed"), ltr = false)
    }
}
