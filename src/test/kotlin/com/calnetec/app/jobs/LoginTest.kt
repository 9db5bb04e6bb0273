package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.User
import stubs.server.sha

/** Job 3: log in with mobile and password and the two-step code, log out, then in with a recovery code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LoginTest {
    private val d = Drive().apply { server.delay = 200 }
    private val mobile = "09121110031"

    @After fun close() = d.close()

    /** From the first page: the mobile, then [pass] on the password page. */
    private fun logIn(pass: String) {
        d.type(mobile, 0)
        d.tap("ادامه")
        d.type(pass, 0)
        d.tap("ورود")
    }

    @Test
    fun logsInWithTwoStepOrRecoveryCodeAndOut() {
        val st = d.server.st
        // An account that signed up earlier, with two-step on (its setup is the security job's).
        val secret = "JBSWY3DPEHPK3PXP"
        val u = User(st.next(), mobile, sha("Secret123")).apply { totp = secret; recovery = mutableListOf(sha("7KQ2MX9PD4")) }
        synchronized(st) { st.users += u }

        // A wrong password: the page says so and no session is made.
        logIn("Wrong1234")
        assertTrue(d.texts().toString(), d.shows("شماره یا رمز عبور درست نیست."))
        assertTrue(synchronized(st) { st.sessionsOf(u).isEmpty() })
        d.type("Secret123", 0)
        d.tap("ورود")
        assertTrue(d.texts().toString(), d.shows("کد 6 رقمی برنامهٔ احراز هویت"))
        d.key(d.server.totp(secret))
        assertTrue(d.texts().toString(), d.shows("موجودی کیف پول"))
        assertEquals(1, synchronized(st) { st.sessionsOf(u).size })

        d.tap("بیشتر")
        d.tap("خروج از حساب")
        d.tap("خروج")
        assertTrue(d.texts().toString(), d.shows("شمارهٔ موبایل"))
        assertTrue(synchronized(st) { st.sessionsOf(u).isEmpty() })

        logIn("Secret123")
        d.tap("ورود با کد بازیابی")
        d.type("7kq2m-x9pd4", 0)
        assertTrue(d.texts().toString(), d.shows("کد کامل است"))
        d.tap("ورود")
        assertTrue(d.texts().toString(), d.shows("با یک کد بازیابی وارد شدید"))
        assertTrue(u.recovery.isEmpty())
        assertEquals(1, synchronized(st) { st.sessionsOf(u).size })
    }
}
