package com.calnetec.app.jobs

import com.calnetec.app.Drive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.Item
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 8: orders — pay by gateway with the live state to the end, transfer with a receipt picture, cancel, the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class OrdersTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()


    /** From the buy form: 500,000 toman of USDT to an address, by gateway; lands on the order's page. */
    private fun order(): Item {
        d.tap("تومان")
        d.key("500000")
        d.tap("خرید USDT")
        d.type("T" + "B".repeat(33), 0)
        d.tap("رفتن به درگاه پرداخت")
        return d.server.st.users.single().orders.first()
    }

    @Test
    fun payTransferCancelList() {
        d.signUp("09121110081")
        // A verified card to transfer from, added on the cards screen (the cards' job).
        d.tap("بیشتر"); d.tap("کارت‌ها و شبا"); d.tap("افزودن کارت")
        d.key("6104331234567890"); d.tap("ثبت و استعلام کارت")
        d.wait(0.6)
        d.back(); d.back(); d.back()
        d.tap("USDT")

        // Gateway: paid at once, then the page follows the back office to the end.
        val a = order()
        d.see("سفارش ${a.id}")
        d.see("تا پایان پیش‌فاکتور")
        d.tap("تأیید و پرداخت 500,000 تومان")
        d.see("پرداخت شد")
        d.wait(9.0)
        assertEquals("completed", a.state)
        d.see("انجام شد")
        d.see(a["TXID"].take(8))

        // Transfer, then cancel before paying.
        d.tap("خرید دوباره")
        val c = order()
        d.tap("ادامه و واریز به حساب صرافی")
        d.see("این مبلغ را به حساب نمونه بفرستید")
        d.tap("هنوز واریز نکرده‌اید و نمی‌خواهید ادامه دهید؟ لغو سفارش")
        d.tap("لغو سفارش")
        assertEquals("cancelled", c.state)
        d.see("لغو شد")

        // The list, from the buy form's recent orders: both, with their states.
        d.tap("خرید تازه")
        d.tap("همه")
        d.see("صد سفارش آخر شما")
        d.see("انجام شد")
        d.see("لغو شد")
        d.back()

        // Transfer with a receipt: without the picture the screen asks for it and nothing is sent.
        val b = order()
        d.tap("ادامه و واریز به حساب صرافی")
        d.tap("واریز کردم، برو قدم بعد")
        d.type("88442211", 0)
        d.tap("ثبت واریز")
        assertEquals("عکس رسید بانکی را انتخاب کنید.", ShadowToast.getTextOfLatestToast())
        assertEquals("awaiting_payment", b.state)
        assertNull(b.file)
        d.tap("گالری")
        d.pick(File.createTempFile("receipt", ".jpg").apply {
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", this); deleteOnExit()
        })
        d.see("✓ رسید انتخاب شد")
        d.tap("ثبت واریز")
        assertEquals("88442211", (b.f["Claim"] as Map<*, *>)["Tracking"])
        assertTrue(b.file!!.isNotEmpty())
        d.see("واریز ثبت‌شده")
        d.see("88442211")
        // The receipt as the server keeps it, in place of the order; back returns to the order.
        d.tap("دیدن رسید واریز")
        assertTrue(d.texts().toString(), !d.shows("88442211"))
        d.back()
        d.see("88442211")
        d.wait(9.0)
        assertEquals("completed", b.state)
        d.see("انجام شد")
    }
}
