package com.calnetec.app.core

import com.calnetec.app.MainActivity
import org.json.JSONObject
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlin.math.roundToLong

/**
 * Prices and holdings read from the server's replies: the price book (`/api/limits`,
 * `/api/prices`: `{At, Coins: [{Code, Buy, Sell, TradeBuy, TradeSell, Change}]}`) and the
 * holdings of the `/panel/coins` page (`view.Assets`).
 */
object Side {

    /** One held coin of the `/panel/coins` page. */
    class Holding(val asset: String, val name: String, val balance: String)

    /** One coin of the price book: its 24 h change in percent, e.g. "+0.8". */
    class Coin(val change: String)

    /** The prices the exchange buys at now, fetched on the calling (worker) thread; empty when none came. */
    fun prices(act: MainActivity): Map<String, Double> = buysAt(act.api.get("/api/limits")) ?: emptyMap()

    /** Per code, the toman the exchange pays for one unit (`Sell`); null when the reply is no price book. */
    fun buysAt(r: Reply): Map<String, Double>? = at(r, "Sell")

    /** Per code, the instant-trade price of that side: `TradeBuy` for "buy", `TradeSell` otherwise. */
    fun tradeAt(r: Reply, side: String): Map<String, Double>? = at(r, if (side == "buy") "TradeBuy" else "TradeSell")

    /** The whole book by code. */
    fun coins(r: Reply): Map<String, Coin>? = book(r)?.associate { it.str("Code") to Coin(it.str("Change")) }

    /** The holdings listed on a `/panel/coins` page; null for any other reply. */
    fun holdings(r: Reply): List<Holding>? = (r as? Reply.Page)?.view?.list("Assets")?.map {
        Holding(it.str("Asset"), it.str("Name"), it.str("Balance"))
    }

    /** Toman worth of a balance at a unit price, rounded down; null when the balance doesn't parse. */
    fun worth(balance: String, price: Double): Long? =
        BoxMath.exact(balance)?.multiply(BigDecimal.valueOf(price))?.setScale(0, RoundingMode.DOWN)?.toLong()

    /** A price for show: whole and grouped from 100 up, else four significant digits. */
    fun market(x: Double): String =
        if (x >= 100) Fa.group(x.roundToLong())
        else BigDecimal.valueOf(x).round(MathContext(4)).stripTrailingZeros().toPlainString()

    // Only codes with a positive price are kept.
    private fun at(r: Reply, key: String): Map<String, Double>? = book(r)?.mapNotNull { c ->
        c.optDouble(key, 0.0).takeIf { it > 0 }?.let { c.str("Code") to it }
    }?.toMap()

    // The book is plain JSON, so it comes back as Other.
    private fun book(r: Reply): List<JSONObject>? =
        (r as? Reply.Other)?.let { runCatching { JSONObject(String(it.body, Charsets.UTF_8)) }.getOrNull() }
            ?.takeIf { it.has("Coins") }?.list("Coins")
}
