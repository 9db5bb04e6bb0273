package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.sha

/** Job 2: sign-up with mobile and captcha, the sms code (a wrong one refused), identity step and password. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class SignUpTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    @Test
    fun signsUpStepByStep() {
        val st = d.server.st
        // The captcha is solved (core/Pow) before «ادامه» is tapped; the server takes its answer.
        assertTrue(d.texts().toString(), d.shows("تأیید شد"))
        d.type("09121110021", 0)
        d.tap("ادامه")
        assertTrue(d.texts().toString(), d.shows("کد 6 رقمی به شمارهٔ"))
        val code = d.code()

        // A wrong code: the page says so and the number is not verified.
        d.key(if (code == "111111") "222222" else "111111")
        assertTrue(d.texts().toString(), d.shows("کد درست نیست."))
        assertTrue(synchronized(st) { st.sessions.values.none { it.verified } })

        d.key(code)
        assertTrue(d.texts().toString(), d.shows("کد ملی و تاریخ تولد"))
        d.type("0012345679", 0)
        d.tap("سال تولد"); d.tap("1370")
        d.tap("ماه"); d.tap("3 - خرداد")
        d.tap("روز"); d.tap("15")
        d.tap("تأیید")
        assertTrue(d.texts().toString(), d.shows("انتخاب رمز عبور"))
        d.type("Secret123", 0)
        d.type("Secret123", 1)
        d.tap("ساخت حساب و ورود")

        assertTrue(d.texts().toString(), d.shows("موجودی کیف پول"))
        val u = st.users.single()
        assertEquals("09121110021", u.mobile)
        assertEquals(sha("Secret123"), u.pw)
        assertEquals("0012345679", u.nc)
        assertEquals("1370/3/15", u.birth)
        assertEquals(1, synchronized(st) { st.sessionsOf(u).size })
    }
}
