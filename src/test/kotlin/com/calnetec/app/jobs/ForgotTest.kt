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

/** Job 4: forgot password: the sms code, then a new password (a mismatched repeat refused). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ForgotTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    @Test
    fun resetsThePasswordWithACode() {
        val mobile = "09121110041"
        val st = d.server.st
        // An account that signed up earlier.
        val u = User(st.next(), mobile, sha("Secret123"))
        synchronized(st) { st.users += u }

        d.type(mobile, 0)
        d.tap("ادامه")
        d.tap("رمز عبور را فراموش کرده‌اید؟")
        d.tap("ارسال کد تأیید")
        assertTrue(d.server.log.last(), d.server.log.last().startsWith("sms to $mobile: reset code"))
        d.key(d.code())
        assertTrue(d.texts().toString(), d.shows("رمز عبور جدید"))

        // The repeat differs: it is said under the second field and the password stays as it was.
        d.type("Fresh4567", 0)
        d.type("Fresh4568", 1)
        d.tap("ذخیرهٔ رمز و ورود")
        assertTrue(d.texts().toString(), d.shows("تکرار رمز عبور با خود آن یکی نیست."))
        assertEquals(sha("Secret123"), u.pw)

        d.type("Fresh4567", 0)
        d.type("Fresh4567", 1)
        d.tap("ذخیرهٔ رمز و ورود")
        assertTrue(d.texts().toString(), d.shows("رمز عبور تازه ثبت شد.") && d.shows("موجودی کیف پول"))
        assertEquals(sha("Fresh4567"), u.pw)
        assertEquals(1, synchronized(st) { st.sessionsOf(u).size })
    }
}
