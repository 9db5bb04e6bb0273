package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL

/** Job 11: selling a coin by voucher and by deposit address, the sales list and a sale's live state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class SellTest {
    private val d = Drive().apply { server.delay = 200 }
    private val mobile = "09121110093"

    @After fun close() = d.close()


    /** What happens outside the app, through the stand-in's /dev helpers: a voucher bought elsewhere, a coin arriving. */
    private fun outside(what: String, coin: String, amount: String) =
        JSONObject(URL("http://127.0.0.1:${d.server.port}/dev/$what?mobile=$mobile&coin=$coin&amount=$amount").readText())

    @Test
    fun sellsByVoucherAndByDepositAddress() {
        d.signUp(mobile)
        val u = d.server.st.users.single()
        val voucher = outside("voucher", "UUSD", "10").getString("code")
        d.tap("بیشتر"); d.tap("فروش‌های من")
        d.see("هنوز فروشی ثبت نکرده‌اید")
        d.tap("فروش ارز")
        d.tap("Utopia USD")

        // No code typed: the field says so and nothing is sent.
        d.tap("فروش Utopia USD")
        d.see("Utopia USD را وارد کنید.")
        assertTrue(u.sales.isEmpty())

        d.type(voucher, 0)
        d.tap("فروش Utopia USD")
        d.see("معمولاً کمتر از یک دقیقه طول می‌کشد.")
        d.wait(9.0)   // a waiting sale asks again every 8 s
        val sold = u.sales.single()
        assertEquals("done", sold.state)
        d.see("%,d تومان".format(sold.long("Toman")))
        assertEquals(sold.long("Toman"), u.balance)

        // By deposit address: an amount of tether, the user's own address, then the coin arriving
        // at it shows in the sales list and its page follows it to the wallet.
        d.tap("فروش دوباره")
        d.tap("تتر")
        d.key("5"); d.tap("ادامه")
        d.tap("دریافت آدرس اختصاصی تتر")
        d.see(u.aliases.getValue("USDT").first)
        val sale = outside("deposit", "USDT", "5").getInt("sale")
        d.tap("فروش‌های من")
        d.tap("فروش $sale")
        d.wait(9.0)
        val arrived = u.sales.first()
        assertEquals("done", arrived.state)
        d.see("%,d تومان".format(arrived.long("Toman")))
        assertEquals(sold.long("Toman") + arrived.long("Toman"), u.balance)
    }
}
