/*
 * Does the same as KycFactsRows: it hands the container, kyc and v to Kyc.factRows.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

/** Facts — summary rows. */
internal class KycFactsSummary(private val kyc: JSONObject, private val v: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(c: LinearLayout) { Kyc.factRows(kyc, v, c) }
}
