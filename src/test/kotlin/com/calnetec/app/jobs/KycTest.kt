package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 14: the identity step of sign-up (national code and birth date) and the identity page's levels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class KycTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    @Test
    fun checksTheNationalCodeThenShowsTheLevels() {
        d.type("09121110014", 0)
        d.tap("ادامه")
        d.key(d.code())
        assertTrue(d.texts().toString(), d.shows("کد ملی و تاریخ تولد را دقیقاً مطابق کارت ملی وارد کنید."))

        // A national code whose check digit is wrong: the page says so and nothing is inquired.
        d.type("1211100147", 0)
        d.tap("سال تولد"); d.tap("1370")
        d.tap("ماه"); d.tap("1 - فروردین")
        d.tap("روز"); d.tap("1")
        d.tap("تأیید")
        assertTrue(d.texts().toString(), d.shows("کد ملی درست نیست."))
        assertTrue(d.server.log.none { it.startsWith("kyc inquiry") })

        // The right one; the birth date the page kept is sent again with it.
        d.type("1211100146", 0)
        d.tap("تأیید")
        assertTrue(d.server.log.toString(), d.server.log.any { it.startsWith("kyc inquiry 1211100146") })
        d.type("Secret123", 0)
        d.type("Secret123", 1)
        d.tap("ساخت حساب و ورود")
        val u = d.server.st.users.single()
        assertEquals("1370/1/1", u.birth)

        // The identity page: the code is done, the papers are the next of four steps.
        d.tap("احراز هویت")
        assertTrue(d.texts().toString(), d.shows("قدم 2 از 4"))
        d.tap("مشخصات هویتی شما")
        assertTrue(d.texts().toString(), d.shows("121****146") && d.shows(u.name))
    }
}
