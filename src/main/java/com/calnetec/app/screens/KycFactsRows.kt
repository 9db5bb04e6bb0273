/*
 * Wraps Kyc.factRows as a container callback and passes the kyc and v objects through unchanged.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

/** Facts fold — KV rows. */
internal class KycFactsRows(private val kyc: JSONObject, private val v: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(c: LinearLayout) { Kyc.factRows(kyc, v, c) }
}
