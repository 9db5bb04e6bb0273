package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.tm

/** Job 6: the dashboard — balance, prices and market from the server, and the buy form that starts a buy. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class DashTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()


    @Test
    fun dashboard() {
        d.signUp("09121110061")
        val st = d.server.st
        val u = st.users.single()
        val xrp = st.coin("XRP")!!
        // The balance a top-up would have left (the wallet's job).
        u.balance = 2_345_000

        // Market: the search keeps only ripple, at the server's price (read before and after: it moves every 10 s).
        val before = xrp.price
        d.tap("بازار")
        d.type("ریپل", 0)
        d.see("XRP")
        assertFalse(d.shows("ترون"))
        assertTrue("no XRP price in ${d.texts()}", setOf(before, xrp.price).any { d.shows(tm(it)) })
        d.tap("خانه")
        d.see("2,345,000")

        // The buy form: an amount under the minimum is refused on the spot and nothing is sent.
        d.tap("XRP")
        d.see("XRP / تومان")
        d.tap("تومان")
        d.key("90000")
        d.tap("خرید XRP")
        d.see("کمترین مبلغ خرید 100,000 تومان است.")
        val sess = synchronized(st) { st.sessions.values.single { it.user === u } }
        assertNull(sess.buy)

        d.tap("90,000")
        d.key("0")
        d.tap("خرید XRP")
        d.see("تکمیل خرید")
        assertEquals("XRP", sess.buy!!["asset"])
        assertEquals("900000", sess.buy!!["toman"])
    }
}
