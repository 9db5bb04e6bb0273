package com.calnetec.app.jobs

import android.content.Intent
import com.calnetec.app.Drive
import com.calnetec.app.ui.Opening
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Server
import stubs.server.User
import stubs.server.sha

/**
 * Job 1: the opening gives way to the first page, and the states a reply can bring: must-update,
 * closed, trouble with retry, an unsure outcome and a reply no screen draws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartTest {
    private val server = Server.start(0, 200)
    private lateinit var d: Drive

    @After fun close() = d.close()

    private fun enterPage() = d.shows("شمارهٔ موبایل") && d.shows("ادامه")

    /** The browser or store link the app last handed to the phone. */
    private fun opened(): String? = shadowOf(d.act).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }

    @Test
    fun opensFirstPageAndAReplyItCannotDraw() {
        d = Drive(server)
        assertTrue(d.views().none { it is Opening })
        assertTrue(d.texts().toString(), enterPage())
        // The terms are a web page, not a page the app draws: it says so and offers the browser.
        d.tap("قوانین و مقررات")
        assertTrue(d.texts().toString(), d.shows("این صفحه در برنامه باز نشد"))
        d.tap("باز کردن در مرورگر")
        assertEquals("http://127.0.0.1:${server.port}/terms", opened())
        // Back returns to the page it was opened from.
        d.back()
        assertTrue(d.texts().toString(), enterPage())
    }

    @Test
    fun troubleRetriesOnceTheServerIsUp() {
        server.st.down = 502
        d = Drive(server)
        assertTrue(d.texts().toString(), d.shows("مشکلی در سرور پیش آمد"))
        server.st.down = 0
        d.tap("تلاش دوباره")
        assertTrue(d.texts().toString(), enterPage())
    }

    @Test
    fun mustUpdateThenClosedThenOpen() {
        server.st.app["Min"] = 99
        d = Drive(server)
        assertTrue(d.texts().toString(), d.shows("نسخهٔ تازه لازم است"))
        d.tap("دریافت از فروشگاه برنامه")
        assertEquals("https://exchange.example/app", opened())
        synchronized(server.st) { server.st.app["Min"] = 1; server.st.app["Closed"] = true }
        d.tap("تلاش دوباره")
        assertTrue(d.texts().toString(), d.shows("سرویس موقتاً بسته است"))
        server.st.app["Closed"] = false
        d.tap("تلاش دوباره")
        assertTrue(d.texts().toString(), enterPage())
    }

    @Test
    fun unsurePostAsksToSeeTheState() {
        // An account with its identity checked, as sign-up leaves it.
        val u = User(server.st.next(), "09121110011", sha("Secret123")).apply { kyc = "verified"; nc = "0012345679"; name = "علی رضایی" }
        synchronized(server.st) { server.st.users += u }
        d = Drive(server)
        d.type(u.mobile, 0)
        d.tap("ادامه")
        d.type("Secret123", 0)
        d.tap("ورود")
        d.tap("بیشتر")
        d.tap("کارت‌ها و شبا")
        d.tap("افزودن کارت")
        d.key("6037991234567893")
        // The post goes out but its answer is lost: the app cannot tell whether the card was kept.
        server.st.down = 500
        d.tap("ثبت و استعلام کارت")
        assertTrue(d.texts().toString(), d.shows("پاسخ سرور نرسید"))
        assertTrue(u.cards.isEmpty())
        server.st.down = 0
        d.tap("دیدن وضعیت")
        // The cards page, as the server holds it.
        assertTrue(d.texts().toString(), !d.shows("پاسخ سرور نرسید") && d.shows("هنوز کارتی ثبت نکرده‌اید."))
    }
}
