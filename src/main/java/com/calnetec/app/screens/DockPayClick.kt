package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.core.str
import org.json.JSONObject

/** رفتن به شارژِ کیف پول با مبلغِ کسری (ShortBy). */
internal class DockPayClick(private val s: Screen, private val v: JSONObject) : (View) -> Unit {
    override fun invoke(x: View) {
        // The shortfall amount is passed as the toman query parameter.
        s.go("/panel/wallet/topup?toman=" + str(v, "ShortBy"))
    }
}
