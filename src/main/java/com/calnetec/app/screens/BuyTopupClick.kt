package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.core.str
import org.json.JSONObject

/** Opens the wallet top-up with the missing amount filled in. */
internal class BuyTopupClick(private val thisStage: Screen, private val v: JSONObject) : (View) -> Unit {
    override fun invoke(it: View) {
        // ShortBy is appended as the toman query value without URL encoding.
        thisStage.go("/panel/wallet/topup?toman=" + str(v, "ShortBy"))
    }
}
