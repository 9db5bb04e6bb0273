package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Jobs 9 and 10: bank cards (add, list, remove) and the wallet (top-up with a receipt, withdrawal to a card). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class WalletTest {
    private val d = Drive().apply { server.delay = 200 }
    private val pan = "6104331234567890"

    @After fun close() = d.close()


    /** Profile menu → cards → add: the number on the card's keypad, then the inquiry button. */
    private fun addCard(digits: String) {
        d.tap("افزودن کارت")
        d.key(digits)
        d.tap("ثبت و استعلام کارت")
    }

    @Test
    fun cardsAddListRemove() {
        d.signUp("09121110091")
        val u = d.server.st.users.single()
        d.tap("بیشتر"); d.tap("کارت‌ها و شبا")
        d.see("هنوز کارتی ثبت نکرده‌اید.")

        // One digit short: the screen says so and nothing is sent.
        addCard(pan.dropLast(1))
        d.see("شماره کارت 16 رقم است؛ 15 رقم وارد شده.")
        assertTrue(u.cards.isEmpty())

        d.key(pan.takeLast(1))
        d.tap("ثبت و استعلام کارت")
        d.see("کارت ثبت شد و در حال استعلام است.")
        d.see("6104 33** **** 7890")
        assertEquals(pan, u.cards.single().pan)

        d.tap("حذف"); d.tap("حذف")
        d.see("هنوز کارتی ثبت نکرده‌اید.")
        assertTrue(u.cards.isEmpty())
    }

    @Test
    fun walletTopUpAndWithdraw() {
        d.signUp("09121110092")
        val u = d.server.st.users.single()
        // The card both ways go through, added on the cards screen; the back office verifies it.
        d.tap("بیشتر"); d.tap("کارت‌ها و شبا")
        addCard(pan)
        d.wait(0.6)
        repeat(3) { if (!d.shows("موجودی کیف پول")) d.back() }

        // Top-up: an amount under the minimum is refused on the spot, then 500,000 goes through.
        d.tap("واریز")
        d.key("50000"); d.tap("ادامه")
        d.see("کمترین مبلغ هر واریز 100,000 تومان است.")
        d.key("0"); d.tap("ادامه")
        d.tap("واریز کردم")
        d.type("7755331", 0)
        d.tap("گالری")
        d.pick(File.createTempFile("receipt", ".jpg").apply {
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", this); deleteOnExit()
        })
        assertTrue(u.topups.isEmpty())
        d.tap("ثبت واریز")
        d.see("واریز شما ثبت شد")
        assertEquals("7755331", u.topups.single()["Tracking"])
        d.wait(9.0)   // the state page asks again every 8 s
        d.see("به کیف پول افزوده شد")
        assertEquals(500_000L, u.balance)

        // Withdrawal: an amount under the minimum is refused on the spot, then 200,000 goes to the card's IBAN.
        d.tap("بستن")
        d.tap("برداشت")
        d.key("20000"); d.tap("ادامه")
        d.see("کمترین مبلغ هر برداشت 100,000 تومان است، مگر برداشت همهٔ موجودی.")
        d.key("0"); d.tap("ادامه")
        d.tap("ثبت برداشت")
        d.see("درخواست برداشت ثبت شد")
        assertEquals(300_000L, u.balance)
        assertEquals(u.cards.single().iban, u.outs.single()["IBAN"])
        d.wait(9.0)
        d.see("واریز شد")
    }
}
