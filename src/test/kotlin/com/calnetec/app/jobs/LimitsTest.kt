package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.pass

/** Job 17: the user's caps and levels, and a request for the next level. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LimitsTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()


    @Test
    fun showsTheCapsAndAsksForTheNextLevel() {
        d.signUp("09121110017")
        val u = d.server.st.users.single()
        d.tap("بیشتر")
        d.tap("سطح و محدودیت‌ها")
        // Only the code is checked: the full check is asked for, no level can be requested.
        d.see("احراز هویت کامل مانده")
        d.see("هر خرید تا 5,000,000 تومان؛ روزانه تا 10,000,000 تومان")
        assertFalse(d.shows("درخواست ارتقا"))

        // Fully checked at level 1 with the buys level 2 asks for (other jobs' work), the first buy today:
        // the ring shows the level, and the summary why no request can be sent yet.
        synchronized(d.server.st) { u.full = "verified"; u.level = 1; u.bought = 20_000_000; u.firstBuy = System.currentTimeMillis() }
        d.back()
        d.tap("سطح و محدودیت‌ها")
        d.see("هر خرید تا 50,000,000 تومان؛ روزانه تا 100,000,000 تومان")
        assertTrue(d.texts().contains("1"))
        d.see("0 از 7 روز")
        d.see("از نخستین خرید شما هنوز 7 روز نگذشته است.")
        assertFalse(d.shows("درخواست ارتقا"))

        // Eight days on, the request is sent and waits for the back office.
        synchronized(d.server.st) { d.server.st.pass(8); d.server.delay = 1500 }
        d.back()
        d.tap("سطح و محدودیت‌ها")
        d.tap("درخواست ارتقا به سطح 2")
        d.see("درخواست سطح 2 در انتظار بررسی است")

        // The page waits for the back office, then shows the new caps.
        d.wait(9.0)
        d.see("هر خرید تا 200,000,000 تومان؛ روزانه تا 500,000,000 تومان")
        assertTrue(d.server.log.contains("level 09121110017: 2"))
    }
}
