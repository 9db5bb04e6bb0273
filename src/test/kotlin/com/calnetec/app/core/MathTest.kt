/*
 * Pins the arithmetic helpers by example: how BoxMath parses amounts typed with Persian digits and
 * grouping commas, which way it rounds and how it writes results; how LensMath picks camera turns,
 * sizes and clock text; and LegalMath's checksums, IBAN handling and field checks that name the
 * failing field. Each assertion calls one function with literal inputs, so each test reads as a
 * table of inputs and expected outputs. An empty string or null is the expected result for input a
 * helper rejects.
 */
package com.calnetec.app.core

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** BoxMath, LensMath and LegalMath. */
class MathTest {
    @Test fun buyAndSellAmounts() {
        // tomanFor rounds up, sellFor down; amounts take up to six decimals
        assertEquals("2", BoxMath.tomanFor("0.5", 3))
        assertEquals("1", BoxMath.sellFor("0.5", 3))
        // Persian digits and a grouping comma are read: 1000 × 3000.
        assertEquals("3000000", BoxMath.tomanFor("۱,۰۰۰", 3000))
        assertEquals("1", BoxMath.tomanFor(".000001", 1))
        // A trailing dot is accepted here, though exact rejects it below.
        assertEquals("36", BoxMath.tomanFor("12.", 3))
        // Seven decimals, a minus sign, a lone dot, empty input, zero and exponent form all give
        // "".
        for (bad in listOf("1.0000001", "-1", ".", "", "0", "1e3")) assertEquals("", BoxMath.tomanFor(bad, 3))
        assertEquals("", BoxMath.sellFor("1", 0))
        // amountFor rounds down to the coin's decimals (six when out of range)
        assertEquals("333.33", BoxMath.amountFor("1,000", 3, 2))
        assertEquals("333", BoxMath.amountFor("۱۰۰۰", 3, 0))
        assertEquals("333.333333", BoxMath.amountFor("1000", 3, 9))
        assertEquals("1.05", BoxMath.amountFor("105", 100, 6))
        // 1 / 3 with no decimals rounds down to 0, which is written as "".
        assertEquals("", BoxMath.amountFor("1", 3, 0))
        assertEquals("", BoxMath.amountFor("", 3, 2))
    }

    @Test fun tradeFigures() {
        // The Persian decimal separator is read as a point.
        assertEquals(BigDecimal("1234.5"), BoxMath.exact("۱,۲۳۴٫۵"))
        for (bad in listOf(".5", "5.", "-5", "1e3", "")) assertNull(BoxMath.exact(bad))
        // fixed trims surrounding space and a unit separated by a space; a unit glued to the
        // number, or an empty unit, gives null.
        assertEquals(BigDecimal("12.5"), BoxMath.fixed(" 12.5 BTC ", "BTC"))
        assertNull(BoxMath.fixed("12.5BTC", "BTC"))
        assertNull(BoxMath.fixed("12.5", ""))
        // Trailing zeros are dropped, so 1.5 − 1.50 is written "0"; a null amount gives "".
        assertEquals("0.75", BoxMath.minus("1.25", BigDecimal("0.50")))
        assertEquals("0", BoxMath.minus("1.5", BigDecimal("1.50")))
        assertEquals("", BoxMath.minus("1.5", null))
        assertEquals(0, BoxMath.compare("1.50", BigDecimal("1.5")))
        assertEquals(2, BoxMath.decimalsOf("1.50", 150))
        assertEquals(-1, BoxMath.decimalsOf("1.5", 7))
        assertEquals(-1, BoxMath.decimalsOf("0", 0))
        // 1/3 cut to 3 decimals; a request for 12 is capped at 8; with 0 decimals, 1/3000 becomes
        // 0 and so "".
        assertEquals("0.333", BoxMath.tradeQty("1", "3", 3))
        assertEquals("0.33333333", BoxMath.tradeQty("1", "3", 12))
        assertEquals("", BoxMath.tradeQty("1", "3000", 0))
        // 0.5 × 3.3 = 1.65, up to 2 or down to 1; 0.1 × 3 = 0.3 rounds down to 0, giving "".
        assertEquals("2", BoxMath.tradeToman("0.5", "3.3", true))
        assertEquals("1", BoxMath.tradeToman("0.5", "3.3", false))
        assertEquals("", BoxMath.tradeToman("0.1", "3", false))
        // 50 % of 0.123 is 0.0615; a zero share, or 0.00005 cut to 4 decimals, gives "".
        assertEquals("0.0615", BoxMath.share("0.123", 50, 4))
        assertEquals("", BoxMath.share("0.123", 0, 4))
        assertEquals("", BoxMath.share("0.0001", 50, 4))
        // Written without trailing zeros or exponent notation.
        assertEquals("0", BoxMath.written(BigDecimal("0.000")))
        assertEquals("100", BoxMath.written(BigDecimal("1E+2")))
    }

    @Test fun lensTurns() {
        // back camera, sensor 90: portrait screen shows 90, landscape 0
        assertEquals(90, LensMath.displayTurn(false, 90, 0))
        assertEquals(180, LensMath.displayTurn(false, 90, 270))
        // front camera, sensor 270: mirrored
        assertEquals(90, LensMath.displayTurn(true, 270, 0))
        assertEquals(0, LensMath.displayTurn(true, 270, 90))
        assertEquals(90, LensMath.fileTurn(false, 90, 0))
        // For a front-camera file the turns add: 270 + 90 wraps to 0, and 630 reduces to 180.
        assertEquals(270, LensMath.fileTurn(true, 270, 0))
        assertEquals(0, LensMath.fileTurn(true, 270, 90))
        assertEquals(180, LensMath.fileTurn(true, 270, 450 + 180))
    }

    @Test fun lensSizes() {
        // Sizes with a zero or negative side are ignored; if none is left, preview gives null.
        assertEquals(960 to 720, LensMath.preview(listOf(1920 to 1080, 1280 to 720, 960 to 720, 640 to 480, 0 to 0)))
        assertEquals(2560 to 1440, LensMath.preview(listOf(1920 to 1080, 2560 to 1440)))
        assertNull(LensMath.preview(listOf(0 to 480, 640 to -1)))
        assertEquals(1920 to 1080, LensMath.picture(listOf(1280 to 720, 2560 to 1440, 1920 to 1080, 2048 to 1536), 1280 to 720))
        assertEquals(2048 to 1536, LensMath.picture(listOf(1280 to 720, 2048 to 1536, 4000 to 3000), 640 to 480))
        assertEquals(1024 to 768, LensMath.picture(listOf(1024 to 768, 800 to 600), 1 to 1))
        assertEquals(2048 to 1536, LensMath.picture(listOf(2048 to 1536, 4000 to 3000), null))
        assertEquals(480 to 640, LensMath.video(listOf(1280 to 720, 480 to 640)))
        assertEquals(720 to 480, LensMath.video(listOf(800 to 600, 720 to 480, 1920 to 1080)))
        assertEquals(176 to 144, LensMath.video(listOf(1920 to 1080, 176 to 144)))
        // An empty list gives null.
        assertNull(LensMath.video(emptyList()))
    }

    @Test fun lensClockAndRecordingTime() {
        // Minutes are not folded into hours: 3700 s is 61 min 40 s.
        assertEquals("2:05", LensMath.clock(125))
        assertEquals("61:40", LensMath.clock(3700))
        assertTrue(LensMath.mayRecord(0, 20, 100))
        assertFalse(LensMath.mayRecord(1, 20, 100))
        assertFalse(LensMath.mayRecord(-1, 0, 100))
    }

    @Test fun legalIdsAndIban() {
        // An 11-digit id with a check digit: changing the last digit, all zeros or only 10 digits
        // fail.
        assertTrue(LegalMath.legalId("10380284790"))
        assertTrue(LegalMath.legalId("14007650912"))
        assertFalse(LegalMath.legalId("10380284791"))
        assertFalse(LegalMath.legalId("00000000000"))
        assertFalse(LegalMath.legalId("1038028479"))
        // Spaces are removed and Persian digits converted; IR is added to a full 24-digit input,
        // while a short one comes back as bare digits.
        assertEquals("IR062960000000100324200001", LegalMath.iban("۰۶۲۹ ۶۰۰۰ ۰۰۰۰ ۱۰۰۳ ۲۴۲۰ ۰۰۰۱"))
        assertEquals("062960", LegalMath.iban("IR062960"))
        // Checked with the IBAN mod-97 rule and the IR prefix, so a changed last digit or another
        // country code fails.
        assertTrue(LegalMath.validIban("IR062960000000100324200001"))
        assertTrue(LegalMath.validIban("IR580540105180021273113007"))
        assertFalse(LegalMath.validIban("IR062960000000100324200002"))
        assertFalse(LegalMath.validIban("DE062960000000100324200001"))
    }

    @Test fun legalSteps() {
        // null means every field passed; surplus spaces in the name are allowed.
        val ok = LegalMath.company("  شرکت   نمونه ", "sahami", "10380284790", "12345", "")
        assertNull(ok)
        // The first failing field is named: a one-letter name, an empty kind, a bad id or a
        // 13-digit registration number.
        assertEquals("name", LegalMath.company(" ش ", "x", "10380284790", "1", "")?.field)
        assertEquals("kind", LegalMath.company("شرکت", "", "10380284790", "1", "")?.field)
        assertEquals("national_id", LegalMath.company("شرکت", "x", "10380284791", "1", "")?.field)
        assertEquals("reg_number", LegalMath.company("شرکت", "x", "10380284790", "1234567890123", "")?.field)
        // The economic code may be empty or 11 digits; 10 digits fail.
        assertEquals("economic_code", LegalMath.company("شرکت", "x", "10380284790", "1", "1234567890")?.field)
        assertNull(LegalMath.company("شرکت", "x", "10380284790", "1", "12345678901"))
        assertNull(LegalMath.contact("تهران، خیابان یک", "1234567890", "02112345678"))
        assertEquals("address", LegalMath.contact("تهران", "1234567890", "02112345678")?.field)
        // A postal code starting with 0, of one repeated digit, or of 9 digits is rejected.
        for (postal in listOf("0123456789", "1111111111", "123456789")) assertEquals("postal_code", LegalMath.contact("تهران، خیابان یک", postal, "02112345678")?.field)
        // A phone with 00 after the leading 0, of 10 digits, or without a leading 0 is rejected.
        for (phone in listOf("00112345678", "2112345678", "12112345678")) assertEquals("phone", LegalMath.contact("تهران، خیابان یک", "1234567890", phone)?.field)
        assertEquals("role", LegalMath.bank("", "IR062960000000100324200001")?.field)
        assertEquals("iban", LegalMath.bank("مدیر", "IR06")?.field)
        // stepOf maps a server message to a form step by its wording: empty gives 0 and unmatched
        // text 5.
        assertEquals(0, LegalMath.stepOf(""))
        assertEquals(4, LegalMath.stepOf("عکس «آگهی» و نام شرکت"))
        assertEquals(3, LegalMath.stepOf("شبا درست نیست"))
        assertEquals(2, LegalMath.stepOf("کد پستی"))
        // A combining hamza inside the word still maps to step 1.
        assertEquals(1, LegalMath.stepOf("شناسه\u0654 ملی تکراری است"))
        assertEquals(5, LegalMath.stepOf("خطا"))
    }
}
