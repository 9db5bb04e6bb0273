/*
 * Checks the stateless helpers in Rules and Fa against fixed inputs. They cover passwords,
 * recovery codes, Jalali dates, routes, and Fa's digit, grouping, amount, mobile, number-word and
 * wait-time formatting.
 */
package com.calnetec.app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules and Fa. */
class RulesTest {
    @Test fun password() {
        assertTrue(Rules.password("abcdefg1", "09121234567").all)
        // mixed needs both a letter and a digit, so all letters or all digits fail it.
        assertFalse(Rules.password("abcdefgh", "").mixed)
        assertFalse(Rules.password("12345678", "").mixed)
        // Persian digits count as digits
        assertTrue(Rules.password("abcdefg۱", "").mixed)
        // length is in code points: 8 with two surrogate pairs, 129 is too long
        assertTrue(Rules.password("a1😀😀xxxx", "").long)
        assertFalse(Rules.password("a1xxxx😀", "").long)
        assertFalse(Rules.password("a1" + "x".repeat(127), "").long)
        // the mobile without its leading 0, also typed in Persian digits
        assertFalse(Rules.password("x9121234567", "09121234567").notMobile)
        assertFalse(Rules.password("a۹۱۲۱۲۳۴۵۶۷", "09121234567").notMobile)
        // Only 0912123456 is in this password, not the ten-digit tail 9121234567, so the check
        // passes.
        assertTrue(Rules.password("x0912123456", "09121234567").notMobile)
    }

    @Test fun recoveryCodes() {
        assertEquals("ABCDEFGHJK", Rules.recovery("abcde-fghjk"))
        // Persian digits become Latin; spaces, the zero-width non-joiner, the underscore and the
        // newline are dropped; and i, o and l read as 1, 0 and 1.
        assertEquals("123101", Rules.recovery(" ۱۲۳\u200Ci o_l\n"))
        assertNull(Rules.recovery("ABCDU"))
        assertNull(Rules.recovery("AB.CD"))
        // A ten-character code shows as two groups of five, and a shorter code is left as it is.
        assertEquals("ABCDE-12345", Rules.recoveryShown("ABCDE12345"))
        assertEquals("ABC", Rules.recoveryShown("ABC"))
    }

    @Test fun gregorianFromJalali() {
        assertEquals(Triple(1979, 3, 21), Rules.gregorian(1358, 1, 1))
        // 1378/12/10 lands on the leap day of 2000, and 1399/12/30 is the last day of a Jalali
        // leap year.
        assertEquals(Triple(2000, 2, 29), Rules.gregorian(1378, 12, 10))
        assertEquals(Triple(2021, 3, 20), Rules.gregorian(1399, 12, 30))
        assertEquals(Triple(2021, 9, 23), Rules.gregorian(1400, 7, 1))
        assertEquals(Triple(2024, 3, 20), Rules.gregorian(1403, 1, 1))
        assertEquals(Triple(2024, 12, 31), Rules.gregorian(1403, 10, 11))
    }

    @Test fun routesAsTheyStand() {
        assertTrue(Rules.ours("/panel"))
        assertFalse(Rules.ours("//x.example/panel"))
        assertFalse(Rules.ours("https://x.example/"))
        // truth and draftOf split on a hidden delimiter: every path keeps [from] / gives no draft
        assertEquals("/panel/wallet", Rules.truth("/panel/orders/12", "/panel/wallet"))
        assertEquals("/panel", Rules.truth("panel", "/panel"))
        assertEquals("", Rules.draftOf("/panel/wallet/withdraw"))
        assertEquals("", Rules.draftOf("panel"))
        // landing moves #sale-N into a query that is exactly ok=voucher
        assertEquals("/panel/sell?ok=voucher&sale=12", Rules.landing("/panel/sell?ok=voucher#sale-12"))
        assertEquals("/panel/sell?ok=voucher#sale-1x", Rules.landing("/panel/sell?ok=voucher#sale-1x"))
        assertEquals("/panel/sell?ok=voucher&x=1#sale-12", Rules.landing("/panel/sell?ok=voucher&x=1#sale-12"))
        assertEquals("/panel/buy?ok=voucher#sale-12", Rules.landing("/panel/buy?ok=voucher#sale-12"))
    }

    @Test fun faDigitsAndGroups() {
        // Persian and Arabic-Indic digits become Latin, and the Arabic thousands and decimal
        // separators become a comma and a dot.
        assertEquals("123,456.7 09", Fa.latin("۱۲۳٬۴۵۶٫۷ ٠٩"))
        assertEquals("1,234,567", Fa.group("1234567"))
        assertEquals("1,234,567", Fa.group("۱,۲۳۴,۵۶۷"))
        // The sign and the fraction are kept and only the whole part is grouped; text that is not
        // a number comes back unchanged, and blank text gives an empty string.
        assertEquals("-1,234.50", Fa.group("-1234.50"))
        assertEquals("123", Fa.group(123L))
        assertEquals("abc", Fa.group("abc"))
        assertEquals(".5", Fa.group(".5"))
        assertEquals("", Fa.group(" "))
        // toman drops separators, spaces and the non-joiner and takes at most 14 digits; anything
        // longer, empty, signed or containing other characters gives -1.
        assertEquals(12_000L, Fa.toman("۱۲,۰۰۰\u200C "))
        assertEquals(0L, Fa.toman("0"))
        assertEquals(99_999_999_999_999L, Fa.toman("99999999999999"))
        for (bad in listOf("", "999999999999999", "12a", "-5")) assertEquals(-1L, Fa.toman(bad))
        assertEquals("یکa", Fa.search("ي ك-\u200CA"))
        assertEquals("0912 ••• 4567", Fa.mobileShown("09121234567"))
        assertEquals("0912 ••• 4567", Fa.mobileShown("0912***4567"))
        assertEquals("0912123456", Fa.mobileShown("0912123456"))
    }

    @Test fun faWords() {
        assertEquals("صفر", Fa.words(0))
        assertEquals("هزار", Fa.words(1_000))
        assertEquals("هزار و دویست و سی و چهار", Fa.words(1_234))
        assertEquals("یک میلیون و یازده", Fa.words(1_000_011))
        assertEquals("منفی پانزده", Fa.words(-15))
        assertEquals("بیست هزار و یک", Fa.words(20_001))
        assertTrue(Fa.words(Long.MAX_VALUE).startsWith("نه کوینتیلیون و دویست و بیست و سه کوادریلیون"))
        assertEquals("1 ثانیه", Fa.wait(0))
        // Under a minute it counts seconds, never fewer than 1; from 60 on it counts whole minutes
        // rounded up, so 61 gives 2.
        assertEquals("59 ثانیه", Fa.wait(59))
        assertEquals("1 دقیقه", Fa.wait(60))
        assertEquals("2 دقیقه", Fa.wait(61))
    }
}
