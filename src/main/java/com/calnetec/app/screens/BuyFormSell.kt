/*
 * Reacts to a key from the buy form. Only "sell" opens the sell route, and it adds a coin query
 * only when the current Code appears among the sells.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class BuyFormSell(private val s: Screen, private val sells: List<JSONObject>, private val coin: Ref.ObjectRef<JSONObject>) : (String) -> Unit {
    override fun invoke(k: String) {
        if (k == "sell") s.act.open("/panel/sell" + if (sells.any { it.str("Code") == coin.element.str("Code") }) "?coin=" + coin.element.str("Code") else "", false)
    }
}
