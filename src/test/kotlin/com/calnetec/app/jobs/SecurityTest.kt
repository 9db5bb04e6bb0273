package com.calnetec.app.jobs

import com.calnetec.app.Drive
import com.calnetec.app.core.Otp
import com.calnetec.app.ui.QrView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Sess
import stubs.server.SignIn
import stubs.server.sha

/** Job 19: the security overview, devices, sign-ins, email, two-step setup with its codes, and a password change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class SecurityTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    private fun sure(what: Boolean) = assertTrue(d.texts().toString(), what)

    /** Back to the overview: its pages replace it, so back lands on the menu that opened it. */
    private fun overview() { d.back(); if (!d.shows("بازبینی فعالیت ورود")) d.tap("امنیت حساب") }

    @Test
    fun devicesSignInsEmailTwoStepAndPassword() {
        d.signUp("09121110019")
        val st = d.server.st
        val u = st.users.single()
        // Another phone signed in, and six failed tries: they come from outside this app.
        synchronized(st) {
            Sess("other", "Firefox/1 (X11)", "10.0.0.9").also { it.user = u; st.sessions[it.id] = it }
            repeat(6) { u.signIns.add(SignIn(false, "رمز اشتباه", System.currentTimeMillis(), "Firefox/1", "10.0.0.9", "")) }
        }

        // Overview → devices: the other phone is signed out.
        d.tap("بیشتر"); d.tap("امنیت حساب")
        sure(d.shows("ثبت نشده"))
        d.tap("دستگاه‌های فعال")
        sure(d.shows("2 دستگاه") && d.shows("Firefox/1"))
        d.tap("خروج این دستگاه")
        sure(d.shows("1 دستگاه"))
        assertEquals(null, st.sessions["other"])

        // Sign-ins, and the whole history behind them.
        overview()
        d.tap("بازبینی فعالیت ورود")
        sure(d.shows("رمز اشتباه"))
        d.tap("همهٔ تاریخچهٔ ورود")
        sure(d.shows("همهٔ ورودهای حساب شما") && d.shows("ساخت حساب"))
        overview()

        // Two-step: a wrong password first, then the key, a wrong code, the right one and the recovery codes.
        d.tap("ورود دوم‌مرحله‌ای و کدهای بازیابی")
        d.type("Wrong1234", 0); d.tap("ادامه و ساخت کدهای بازیابی")
        sure(d.shows("رمز عبور درست نیست."))
        assertEquals("", u.setupSecret)
        d.type("Secret123", 0); d.tap("ادامه و ساخت کدهای بازیابی")
        val secret = Otp.bare(d.texts().first { Regex("^[A-Z2-7]{32}$").matches(it) })
        assertEquals(u.setupSecret, secret)
        // The authenticator link goes to the phone's authenticator app, not to the server.
        d.tap("باز کردن در برنامهٔ احراز هویت")
        assertTrue(shadowOf(d.act).nextStartedActivity.dataString!!.startsWith("otpauth://totp/"))
        d.tap("کد QR برای اسکن با گوشی دیگر")
        assertTrue(d.views().any { it is QrView })
        d.tap("ادامه")
        val right = d.server.totp(secret)
        d.key(if (right == "111111") "222222" else "111111")
        sure(d.shows("کد درست نیست."))
        assertEquals("", u.totp)
        d.key(right)
        sure(d.shows("کد 10"))
        assertEquals(secret, u.totp)
        assertEquals(10, u.recovery.size)
        val recovery = d.texts().firstNotNullOf { Regex("[0-9A-Z]{5}-[0-9A-Z]{5}").find(it)?.value }
        d.tap("بستن")
        sure(d.shows("روشن") && d.shows("10"))

        // Password: a wrong current one changes nothing; then the new one with a recovery code.
        overview()
        d.tap("رمز عبور")
        d.type("Wrong1234", 0); d.type("Secret456", 1); d.type("Secret456", 2); d.type(recovery, 3)
        d.tap("تغییر رمز عبور")
        sure(d.shows("رمز فعلی درست نیست."))
        assertEquals(sha("Secret123"), u.pw)
        d.type("Secret123", 0); d.type("Secret456", 1); d.type("Secret456", 2); d.type(recovery, 3)
        d.tap("تغییر رمز عبور")
        sure(d.shows("رمز عبور تغییر کرد."))
        assertEquals(sha("Secret456"), u.pw)
        assertEquals(9, u.recovery.size)

        // Email, from the account page: a bad address is refused, then the mailed code confirms it.
        while (!d.shows("حساب حقوقی")) d.back()
        d.tap("حساب کاربری"); d.tap("ایمیل")
        d.type("not-an-email", 0); d.tap("ارسال کد تأیید")
        sure(d.shows("نشانی ایمیل درست نیست."))
        assertEquals("", u.pending)
        d.type("me@mail.example", 0); d.tap("ارسال کد تأیید")
        assertEquals("me@mail.example", u.pending)
        d.key(d.code())
        sure(d.shows("ایمیل شما تأیید شده است"))
        assertEquals("me@mail.example", u.email)
    }
}
