/*
 * Adds three key-value rows to the container. The masked code and the submission time come from v,
 * and the birth date comes from kyc.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.kv
import org.json.JSONObject

/** Page — summary of national code, birth date and submission time. */
internal class KycPageSummary(private val v: JSONObject, private val kyc: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(c: LinearLayout) {
        c.kv("کد ملی", v.str("Masked"))
        c.kv("تاریخ تولد", kyc.str("Birth"))
        // Only this last row turns its divider off, so the list ends without a trailing separator.
        c.kv("زمان ثبت", v.time("Submitted"), divider = false)
    }
}
