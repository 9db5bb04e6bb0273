package com.calnetec.app.jobs

import com.calnetec.app.Drive
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 20: the company account request, step by step with its papers, and its state on the legal and account pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LegalTest {

    /** Opens the picker labelled [label] and chooses [option] on its sheet. */
    private fun Drive.choose(label: String, option: String) {
        views().last { it.contentDescription?.toString() == label }.performClick()
        settle()
        tap(option)
    }

    /** A paper: its camera screen, then the gallery with a small JPEG, then the picture judged good. */
    private fun Drive.paper(label: String) {
        tap("عکس $label")
        tap("انتخاب از گالری")
        pick(File.createTempFile("paper", ".jpg").apply {
            ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", this); deleteOnExit()
        })
        // the picture is read off the main thread, which settle does not wait for
        repeat(40) { if (!shows("بله، عکس درست است")) wait(0.25) }
        tap("بله، عکس درست است")
    }

    @Test fun companyRequestWithPapers() {
        val d = Drive()
        d.server.delay = 200
        try {
            d.signUp("09121110020")
            // full identity is another job's; here it is the page's precondition
            val u = synchronized(d.server.st) { d.server.st.users.single().also { it.full = "verified" } }
            d.tap("بیشتر")
            d.tap("حساب کاربری")
            d.tap("درخواست حساب حقوقی")
            d.tap("شروع")

            // step 1, with a national ID whose check digit is wrong: said on the step, nothing sent
            d.type("شرکت نمونه", 0)
            d.choose("نوع شرکت", "سهامی خاص")
            d.type("10380284791", 1)
            d.type("12345", 2)
            d.tap("ادامه")
            d.see("ملی شرکت درست نیست")
            d.see("مشخصات شرکت")
            assertNull(u.legal)
            d.type("10380284790", 1)
            d.tap("ادامه")

            d.type("تهران، خیابان آزادی، پلاک ۱۰", 0)
            d.type("1234567890", 1)
            d.type("02112345678", 2)
            d.tap("ادامه")

            d.choose("سمت شما در شرکت", "مدیرعامل")
            d.type("IR062960000000100324200001", 0)
            d.tap("ادامه")

            d.paper("روزنامهٔ رسمی تأسیس")
            d.paper("معرفی‌نامهٔ امضاکننده")
            d.tap("ادامه")
            d.see("بازبینی و ثبت")
            d.tap("ثبت درخواست")

            d.see("در حال بررسی")
            val l = u.legal!!
            assertEquals(listOf("شرکت نمونه", "10380284790", "1234567890", "ceo", "IR062960000000100324200001"),
                listOf(l["Name"], l["NationalID"], l["PostalCode"], l["Role"], l["IBAN"]))

            // the back office approves it; the account page and the legal page then say so
            d.wait(1.0)
            assertEquals("approved", l.state)
            d.back()
            d.see("تأییدشده")
            d.tap("شرکت نمونه")
            d.see("تأیید شده")
            d.see("سقف\u200cهای خرید این حساب")
        } finally {
            d.close()
        }
    }
}
