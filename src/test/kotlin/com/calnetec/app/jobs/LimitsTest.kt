package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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

        // Fully checked at level 1, with the days and buys level 2 asks for (other jobs' work).
        synchronized(d.server.st) { u.full = "verified"; u.level = 1; u.bought = 3; u.firstBuy = System.currentTimeMillis() - 8 * 86_400_000L }
        d.back()
        d.tap("سطح و محدودیت‌ها")
        d.see("هر خرید تا 50,000,000 تومان؛ روزانه تا 100,000,000 تومان")
        d.see("رفتن به سطح 2")
        d.tap("درخواست ارتقا به سطح 2")

        // The page waits for the back office, then shows the new caps.
        d.wait(9.0)
        d.see("هر خرید تا 200,000,000 تومان؛ روزانه تا 500,000,000 تومان")
        assertTrue(d.server.log.contains("level 09121110017: 2"))
    }
}
