package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.Server
import stubs.server.User
import stubs.server.sha

/** Job 5: the server's message page: maintenance with a retry, and a page not found with a way back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class MessageTest {
    private val server = Server.start(0, 200)
    private lateinit var d: Drive

    @After fun close() = d.close()

    @Test
    fun showsTheServersMessageAndItsWayOn() {
        val mobile = "09121110051"
        synchronized(server.st) { server.st.users += User(server.st.next(), mobile, sha("Secret123")) }
        server.st.down = 503
        d = Drive(server)
        assertTrue(d.texts().toString(), d.shows("در حال به‌روزرسانی") && d.shows("چند دقیقهٔ دیگر دوباره سر بزنید."))
        server.st.down = 0
        d.tap("تلاش دوباره")
        assertTrue(d.texts().toString(), d.shows("شمارهٔ موبایل"))

        d.type(mobile, 0)
        d.tap("ادامه")
        d.type("Secret123", 0)
        d.tap("ورود")
        assertTrue(d.texts().toString(), d.shows("موجودی کیف پول"))
        // A link to an order the server no longer has (as from an old notice).
        d.act.open("orders/999")
        d.settle()
        assertTrue(d.texts().toString(), d.shows("این سفارش پیدا نشد."))
        d.tap("بازگشت")
        assertTrue(d.texts().toString(), d.shows("موجودی کیف پول"))
    }
}
