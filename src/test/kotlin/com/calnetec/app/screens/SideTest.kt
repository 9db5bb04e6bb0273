package com.calnetec.app.screens

import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** core.Side: reading the price book and the holdings, and what a balance is worth. */
class SideTest {
    private fun reply(body: String, type: String = "application/json; charset=utf-8") = Reply.parse(200, type, body.toByteArray())

    @Test fun priceBookAndHoldings() {
        val book = reply("""{"At":1,"Coins":[{"Code":"USDT","Buy":59000,"Sell":58500.5,"TradeBuy":58600,"TradeSell":58400,"Change":"+0.8"},
            {"Code":"PSV","Buy":57000,"Sell":0,"TradeBuy":0,"TradeSell":56900,"Change":"-1.2"}]}""")
        // each side reads its own price; coins without a price are left out
        assertEquals(mapOf("USDT" to 58500.5), Side.buysAt(book))
        assertEquals(mapOf("USDT" to 58600.0), Side.tradeAt(book, "buy"))
        assertEquals(mapOf("USDT" to 58400.0, "PSV" to 56900.0), Side.tradeAt(book, "sell"))
        assertEquals("-1.2", Side.coins(book)!!["PSV"]!!.change)
        // not a price book: a page, JSON without Coins, or no JSON at all
        val page = reply("""{"page":"coins","view":{"Assets":[{"Asset":"TRX","Name":"ترون","Balance":"12.5"}]}}""")
        assertNull(Side.buysAt(page))
        assertNull(Side.buysAt(reply("""{"At":1}""")))
        assertNull(Side.coins(reply("<html>", "text/html")))
        // holdings come only from a page
        val held = Side.holdings(page)!!.single()
        assertEquals(listOf("TRX", "ترون", "12.5"), listOf(held.asset, held.name, held.balance))
        assertNull(Side.holdings(book))
    }

    @Test fun worthAndPriceForShow() {
        assertEquals(87750L, Side.worth("1.5", 58500.0))
        // rounded down, Persian digits and grouping read
        assertEquals(7222L, Side.worth("0.123456", 58500.0))
        assertEquals(58_500_000L, Side.worth("۱,۰۰۰", 58500.0))
        assertNull(Side.worth("1.", 58500.0))
        assertNull(Side.worth("-2", 58500.0))
        assertEquals("58,500", Side.market(58499.6))
        assertEquals("100", Side.market(100.0))
        assertEquals("99.99", Side.market(99.99))
        assertEquals("0.01235", Side.market(0.0123456))
        assertEquals("1.5", Side.market(1.5))
    }
}
