package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7: the next step of a buy (address, network, method) that makes the order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class BuyTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()


    @Test
    fun buyNextMakesAnOrder() {
        d.signUp("09121110071")
        val u = d.server.st.users.single()
        // The balance a top-up would have left (the wallet's job), to pay from.
        u.balance = 1_000_000
        d.tap("USDT")
        d.tap("تومان")
        d.key("500000")
        d.tap("خرید USDT")
        d.see("تکمیل خرید")
        d.see("آدرس TRC20 با T شروع می‌شود و ۳۴ نویسه دارد.")
        d.tap("کیف پول")
        d.see("موجودی کیف پول: 1,000,000 تومان")

        // An address the network refuses: the server says so beside the field and makes no order.
        d.type("TXYZ", 0)
        d.tap("پرداخت از کیف پول")
        d.see("آدرس USDT در شبکهٔ TRC20 درست نیست.")
        assertTrue(u.orders.isEmpty())

        // The other network, and an address of it.
        d.tap("شبکهٔ بایننس")
        val address = "0x" + "a".repeat(40)
        d.type(address, 0)
        d.tap("پرداخت از کیف پول")
        val o = u.orders.single()
        assertEquals(address, o["Address"])
        assertEquals("BEP20", o["Net"])
        assertEquals("wallet", o["Method"])
        assertEquals(500_000L, o.long("Toman"))
        assertEquals(500_000L, u.balance)
        d.see("سفارش ${o.id}")
    }
}
