/*
 * Fills a container with the fact rows from KycFactsRows and then a fixed note with a lock icon.
 * The summary is added before the note, so the rows sit above it.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.note
import com.calnetec.app.ui.summary
import org.json.JSONObject

/** Facts fold — summary rows and a lock note. */
internal class KycFactsFold(private val kyc: JSONObject, private val v: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(c: LinearLayout) {
        c.summary(KycFactsRows(kyc, v))
        c.note("این اطلاعات از سامانه\u0654 ثبت احوال دریافت شده است و تغییر نمی\u200cکند.", icon = "lock")
    }
}
