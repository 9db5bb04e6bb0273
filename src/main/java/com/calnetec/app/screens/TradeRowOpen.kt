package com.calnetec.app.screens

import com.calnetec.app.core.num
import org.json.JSONObject

/** باز کردن صفحهٔ یک معامله با شناسهٔ آن. */
internal class TradeRowOpen(private val s: Screen, private val t: JSONObject) : () -> Unit {
    /**
     * The route is /panel/trade/ followed by the trade's ID, read through num.
     */
    override fun invoke() { s.go("/panel/trade/${num(t, "ID")}") }
}
