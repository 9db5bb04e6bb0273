package com.calnetec.app.jobs

import com.calnetec.app.Drive
import com.calnetec.app.ui.Keypad
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 13: an instant trade with a timed quote, its confirmation and the trade's page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TradeTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    @Test
    fun buysOnATimedQuote() {
        d.signUp("09121110013")
        val u = d.server.st.users.single()
        // Identity and wallet money come from other jobs' screens.
        synchronized(d.server.st) { u.kyc = "verified"; u.balance = 2_000_000 }
        d.tap("معامله")

        // Under the minimum: the server refuses and no trade is made.
        d.key("5000")
        d.tap("دریافت قیمت")
        assertTrue(d.texts().toString(), d.sees("کمترین مبلغ هر معامله 100,000 تومان است."))
        assertTrue(u.trades.isEmpty())

        // A quote for 585,000 toman of USDT, confirmed inside its lock; the back office finishes it.
        repeat(4) { d.views().filterIsInstance<Keypad>().last().press("del") }
        d.key("585000")
        d.tap("دریافت قیمت")
        assertTrue(d.texts().toString(), d.sees("تأیید و خرید"))
        val t = u.trades.single()
        assertEquals("quoted", t.state)
        d.tap("تأیید و خرید")
        assertTrue(d.sees("تازه\u200cسازی") && d.server.until { t.state == "done" })
        d.tap("تازه\u200cسازی")
        assertTrue(d.texts().toString(), d.sees("به موجودی ارز شما اضافه شد"))
        assertEquals(t.long("Qty") - t.long("Fee"), u.coins["USDT"])
        assertEquals(2_000_000 - t.long("Toman"), u.balance)

        // Another quote left alone past its lock is shown as expired, and nothing is bought.
        d.tap("معامله\u0654 دیگر")
        d.key("585000")
        d.tap("دریافت قیمت")
        assertTrue(d.sees("تأیید و خرید"))
        d.wait(16.0)
        assertTrue(d.texts().toString(), d.shows("مهلت این قیمت تمام شد"))
        assertEquals(t.long("Qty") - t.long("Fee"), u.coins["USDT"])
    }
}

/** Job 12: coin holdings and moves, a coin withdrawal with its sms, mail and authenticator codes, resend and cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class CoinsTest {
    private val d = Drive().apply { server.delay = 200 }
    private val to = "T" + "9".repeat(33)

    @After fun close() = d.close()

    /** The payout code the server last "sent" by [way] (sms or mail). */
    private fun sent(way: String) = Regex("\\d{6}").findAll(d.server.log.last { it.startsWith("$way to") && " payout " in it }).last().value

    /** The withdraw steps: [amount] on the keypad, the address, review and send; lands on the codes. */
    private fun withdraw(amount: String) {
        d.key(amount)
        d.tap("ادامه")
        d.type(to, 0)
        d.tap("ادامه")
        d.tap("ادامه")
        assertTrue(d.texts().toString(), d.sees("تأیید برداشت"))
    }

    /** Presses each code into its tab: sms, mail, then the authenticator. */
    private fun codes(sms: String, mail: String, totp: String) {
        d.key(sms)
        d.tap("ایمیل"); d.key(mail)
        d.tap("دومرحله\u200cای"); d.key(totp)
        d.tap("تأیید برداشت")
    }

    @Test
    fun withdrawsWithCodesResendsAndCancels() {
        d.signUp("09121110012")
        val u = d.server.st.users.single()
        // Identity, wallet money, a confirmed mail and two-step login come from other jobs' screens.
        val secret = "JBSWY3DPEHPK3PXP"
        synchronized(d.server.st) { u.kyc = "verified"; u.balance = 2_000_000; u.email = "coins@example.com"; u.totp = secret }
        // Coins are held after an instant buy, whose page leads to the holdings.
        d.tap("معامله")
        d.key("1000000")
        d.tap("دریافت قیمت")
        assertTrue(d.sees("تأیید و خرید"))
        d.tap("تأیید و خرید")
        assertTrue(d.sees("تازه\u200cسازی") && d.server.until { u.trades.single().state == "done" })
        d.tap("تازه\u200cسازی")
        assertTrue(d.sees("موجودی ارز"))
        d.tap("موجودی ارز")
        assertTrue(d.sees("برداشت ارز"))
        val held = u.coins.getValue("USDT")
        assertTrue(d.texts().toString(), d.shows(java.math.BigDecimal.valueOf(held, 2).stripTrailingZeros().toPlainString()))

        // A wrong set of codes: the page says so and nothing leaves the balance.
        d.tap("برداشت ارز")
        d.tap("USDT")
        withdraw("10")
        val p = u.payouts.single()
        assertEquals("confirm", p.state)
        codes("111111", "111111", "111111")
        assertTrue(d.texts().toString(), d.sees("درست نیست"))
        assertEquals("confirm", p.state)
        assertEquals(held, u.coins["USDT"])

        // Resend: fresh codes reach the phone and the mail.
        val seen = d.server.log.size
        d.tap("ارسال دوباره\u0654 کدها")
        assertTrue(d.texts().toString(), d.sees("کدهای تازه فرستاده شد."))
        assertEquals(p["SMS"], sent("sms"))
        assertTrue(d.server.log.drop(seen).any { it.startsWith("mail to") })

        // Cancel: asked first, then the list says nothing was taken.
        d.tap("لغو درخواست")
        d.tap("لغو درخواست")
        assertEquals("cancelled", p.state)
        assertTrue(d.texts().toString(), d.sees("درخواست برداشت لغو شد"))
        assertEquals(held, u.coins["USDT"])

        // The real one: the three codes confirm it, the balance drops and the transfer goes out.
        d.tap("برداشت ارز")
        d.tap("USDT")
        withdraw("10")
        val q = u.payouts.first()
        codes(sent("sms"), sent("mail"), d.server.totp(secret))
        assertTrue(d.texts().toString(), d.sees("برداشت تأیید شد"))
        assertEquals(held - 1000, u.coins["USDT"])
        d.wait(9.0)
        assertEquals("done", q.state)
        assertTrue(d.texts().toString(), d.sees(q["TXID"]))
        // The list now holds the payout and the move it made.
        d.tap("بازگشت")
        assertTrue(d.texts().toString(), d.sees("-10"))

        // Balances hidden at home stay hidden in the holdings, also from a screen reader.
        d.tap("خانه")
        d.tap("پنهان کردن موجودی")
        d.tap("معامله")
        d.tap("معامله\u200cهای من")
        d.tap("انجام شد")
        d.tap("موجودی ارز")
        val spoken = d.views().mapNotNull { it.contentDescription?.toString() }.single { "کیف تومانی" in it }
        assertEquals("تومان، کیف تومانی، ******", spoken)
    }
}

/** Waits, for at most 5 s, until the stand-in's back office has made [done] true. */
private fun stubs.server.Server.until(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5_000
    while (!synchronized(st) { done() } && System.currentTimeMillis() < end) Thread.sleep(20)
    return synchronized(st) { done() }
}
