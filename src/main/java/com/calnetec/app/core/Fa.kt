/*
 * Fa is a set of stateless Persian text and number formatters. latin() turns Persian and
 * Arabic-Indic digits and separators into Latin ones, and search, digits, group, plain and toman
 * call it first, so they accept either script. words() spells out an amount by splitting it into
 * thousand-sized chunks, voicing each chunk through underThousand and the read-only lookup arrays,
 * then adding a scale word. The remaining helpers build masks, labels, clock times and wait texts
 * on their own.
 */
package com.calnetec.app.core

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Persian text helpers: digits, number grouping, amounts in words and display labels.
 */
object Fa {

    /** Persian/Arabic digits and separators to Latin. */
    fun latin(s: String): String {
        val sb = StringBuilder(s.length)
        for (c in s) {
            when {
                // Each digit range maps by its offset from the range start: U+06F5 minus 0x06F0 is
                // 5, and '0' plus 5 gives '5'.
                c.code in 0x06F0..0x06F9 -> sb.append('0' + (c.code - 0x06F0)) // ۰..۹
                c.code in 0x0660..0x0669 -> sb.append('0' + (c.code - 0x0660)) // ٠..٩
                c.code == 0x066C || c.code == 0x060C -> sb.append(',')          // ٬ ،
                c.code == 0x066B -> sb.append('.')                             // ٫
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /** Normalize for matching. */
    fun search(s: String): String =
        latin(s).lowercase()
            .replace('ي', 'ی').replace('ك', 'ک')
            .filter { !it.isWhitespace() && it != '\u200C' && it != '\u200E' && it != '\u200F' && it != '-' }

    /** Digits only. */
    fun digits(s: String): String = s.let(::latin).filter { it.code in '0'.code..'9'.code }

    /** Group 1234567 → 1,234,567 (Latin digits). */
    fun group(raw: String): String {
        val s = latin(raw).replace(",", "").trim()
        if (s.isEmpty()) return ""
        val neg = s.startsWith("-")
        val body = if (neg) s.substring(1) else s
        val dot = body.indexOf('.')
        val intPart = if (dot >= 0) body.substring(0, dot) else body
        val frac = if (dot >= 0) body.substring(dot) else ""
        // If the integer part is empty or has any non-digit, as in "12a", the caller gets its own
        // raw input back, not the cleaned string. The fraction after the dot is not checked.
        if (intPart.isEmpty() || intPart.any { it.code !in '0'.code..'9'.code }) return raw
        val out = StringBuilder()
        for (i in intPart.indices) {
            // A comma goes before position i when the number of digits left from i is a multiple
            // of three. For "1234567" (length 7), i=1 leaves 6 and i=4 leaves 3, giving 1,234,567.
            if (i > 0 && (intPart.length - i) % 3 == 0) out.append(',')
            out.append(intPart[i])
        }
        return (if (neg) "-" else "") + out.toString() + frac
    }

    fun group(n: Long): String = group(n.toString())

    /** Display in groups of 4, e.g. card numbers. */
    fun fours(s: String): String = s.replace(" ", "").chunked(4).joinToString(" ")

    /** Plain undecorated numeric string, Latin digits. */
    fun plain(s: String): String = latin(s).replace(",", "").trim()

    private val ones = arrayOf("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه")
    private val teens = arrayOf("ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده",
        "شانزده", "هفده", "هجده", "نوزده")
    private val tens = arrayOf("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود")
    private val hundreds = arrayOf("", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد",
        "هفتصد", "هشتصد", "نهصد")
    private val scales = arrayOf("", "هزار", "میلیون", "میلیارد", "تریلیون", "کوادریلیون", "کوینتیلیون")

    /**
     * Expects a chunk from 1 to 999 and joins its hundreds, tens and ones words with the
     * conjunction. For 215 this is hundreds[2] followed by teens[5]; for 40 it is tens[4] alone.
     */
    private fun underThousand(nIn: Int): String {
        val parts = mutableListOf<String>()
        val h = nIn / 100
        if (h > 0) parts.add(hundreds[h])
        val r = nIn % 100
        if (r >= 20) {
            parts.add(tens[r / 10])
            val o = r % 10
            if (o > 0) parts.add(ones[o])
        } else if (r >= 10) {
            parts.add(teens[r - 10])
        } else if (r > 0) {
            parts.add(ones[r])
        }
        return parts.joinToString(" و ")
    }

    /** Amount in words. */
    fun words(n: Long): String {
        if (n == 0L) return "صفر"
        if (n < 0) return "منفی " + words(-n)
        val parts = mutableListOf<String>()
        var rest = n
        var scale = 0
        // scales holds seven entries, one for each three-digit chunk. The largest Long has 19
        // digits, which is seven chunks, so every positive value is fully spelled.
        while (rest > 0 && scale < scales.size) {
            val chunk = (rest % 1000).toInt()
            rest /= 1000
            if (chunk != 0) {
                var txt = underThousand(chunk)
                // When the thousands chunk is exactly 1, the bare scale word is used. For 1500,
                // the chunk 500 is produced first, then the chunk 1 at scale 1 becomes just
                // scales[1].
                if (scale == 1 && chunk == 1) {
                    txt = scales[1] // دقیقاً «هزار» نه «یک هزار»
                } else if (scale > 0) {
                    txt += " " + scales[scale]
                }
                // Chunks come out lowest first, so each one is inserted at the front to read from
                // the highest scale down.
                parts.add(0, txt)
            }
            scale++
        }
        return parts.joinToString(" و ")
    }

    /** Parse a user-typed digits string (e.g. thousands separators) to toman long, -1 if invalid. */
    fun toman(typed: String): Long {
        val clean = latin(typed).filter { it != ',' && !it.isWhitespace() &&
                it != '\u200C' && it != '\u200E' && it != '\u200F' }
        // Returns -1 when the input is empty or longer than 14 characters. Fourteen digits stay
        // well inside the Long range, so toLong cannot overflow here.
        if (clean.isEmpty() || clean.length > 14) return -1
        // Any non-digit, including a minus sign or a dot, also returns -1. So the only negative
        // result is the -1 for invalid input.
        if (clean.any { it.code !in '0'.code..'9'.code }) return -1
        return clean.toLong()
    }

    /** Mask an 11-digit mobile. */
    fun maskMobile(m: String): String =
        if (m.length == 11) m.substring(0, 4) + "***" + m.substring(7) else m

    /** Coin code to Persian label. */
    fun coin(code: String): String = when (code) {
        "USDT" -> "تتر"
        "TRX" -> "ترون"
        "GRAM" -> "گرام"
        else -> code
    }

    /** Network code/name to user-friendly Persian. */
    fun net(code: String): String = when (code.uppercase()) {
        "TRC20", "TRON" -> "شبکهٔ ترون"
        "ERC20" -> "شبکهٔ اتریوم"
        "BEP20", "BSC" -> "شبکهٔ بایننس"
        "TON" -> "شبکهٔ تون"
        "PI" -> "شبکهٔ پای"
        "XRP" -> "شبکهٔ ریپل"
        "DOGE" -> "شبکهٔ دوج‌کوین"
        "SOL" -> "شبکهٔ سولانا"
        "ADA" -> "شبکهٔ کاردانو"
        "BTC" -> "شبکهٔ بیت‌کوین"
        "UTOPIA" -> "شبکهٔ Utopia"
        "PREMIUM" -> "Premium Money"
        else -> code
    }

    /** Chain message: replace "شبکهٔ TON"->تون, "شبکهٔ BSC"->بایننس. */
    fun chain(s: String): String = when (s) {
        "شبکهٔ TON" -> "شبکهٔ تون"
        "شبکهٔ BSC" -> "شبکهٔ بایننس"
        else -> s
    }

    /** Shorten a long string to head…tail. */
    fun short(s: String, head: Int = 7, tail: Int = 6): String =
        if (s.length > head + tail + 3) s.take(head) + "…" + s.takeLast(tail) else s

    /** Fixed-format mobile: first 4 digits, ••• and the last 4 digits. */
    fun mobileShown(m0: String): String {
        var m = m0
        // Only a raw 11-character all-digit string is masked here. For "01234567890" this gives
        // "0123***7890".
        if (m.length == 11 && m.all { it.code in '0'.code..'9'.code }) m = maskMobile(m)
        // Any 11-character string holding "***", including input already masked elsewhere, has the
        // stars swapped for spaced bullets, so "0123***7890" becomes "0123 ••• 7890".
        if (m.length == 11 && m.contains("***")) {
            m = m.substring(0, 4) + " ••• " + m.substring(7)
        }
        return m
    }

    /** Time in HH:mm. */
    fun clock(millis: Long, zone: TimeZone = TimeZone.getDefault()): String {
        // Locale.US keeps both the calendar and the formatted digits Latin, whatever the device
        // locale is.
        val c = Calendar.getInstance(zone, Locale.US)
        c.timeInMillis = millis
        return String.format(
            Locale.US, "%02d:%02d",
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)
        )
    }

    /** Remaining wait in seconds (under a minute) or rounded-up minutes. */
    fun wait(seconds: Int): String {
        val v: Int
        val u: String
        // Minutes are rounded up with ceiling division, so 61 seconds gives (61+59)/60 = 2. Values
        // under a minute, including zero or negative ones, show at least 1.
        if (seconds < 60) { v = maxOf(seconds, 1); u = " ثانیه" } else { v = (seconds + 59) / 60; u = " دقیقه" }
        return "$v$u"
    }
}
