package com.calnetec.app.screens

/** جابه‌جایی بین خرید و فروش برای همان نماد. */
internal class TradeBoxPick(private val side: String, private val s: Screen, private val code: String) : (String) -> Unit {
    override fun invoke(k: String) {
        if (k != side) s.act.open(Trade.at(k, code), false)
    }
}
