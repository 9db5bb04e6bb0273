package com.calnetec.app.core

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Security and routing rules. */
object Rules {

    /** Password rules (8 to 128 chars, a letter and a digit, not the mobile number). */
    class Password(val long: Boolean, val mixed: Boolean, val notMobile: Boolean) {
        val all get() = long && mixed && notMobile
    }

    fun password(pw: String, mobile: String): Password {
        val chars = pw.codePointCount(0, pw.length)
        var letter = false; var digit = false
        val latin = Fa.latin(pw)
        var i = 0
        while (i < latin.length) {
            val cp = latin.codePointAt(i)
            if (Character.isDigit(cp)) digit = true else if (Character.isLetter(cp)) letter = true
            i += Character.charCount(cp)
        }
        val suffix = if (mobile.length > 1) mobile.substring(1) else ""
        return Password(
            long = chars in 8..128,
            mixed = letter && digit,
            notMobile = suffix.isEmpty() || !latin.contains(suffix),
        )
    }

    /** Only trust our own paths, never send the user off-site. */
    fun ours(path: String): Boolean = path.startsWith("/") && !path.startsWith("//")

    /** Maps a posted panel path to the screen to show; anything unknown keeps [from]. */
    fun truth(posted: String, from: String): String {
        val p = posted.substringBefore('?').substringBefore('#').trim(*charArrayOf()).split(*charArrayOf())
        if (p.size < 2 || p[0] != "panel") return from
        val coin = p.getOrNull(3)?.takeIf { p.size > 3 && it.isNotEmpty() && it.all { c -> c in '0'..'9' } }
        val number = p.getOrNull(2)?.takeIf { it.isNotEmpty() && it.all { c -> c in '0'..'9' } }
        return when (p[1]) {
            "orders" -> if (number != null) "/panel/orders/$number" else "/panel/orders"
            "buy" -> "/panel/orders"
            "wallet" -> "/panel/wallet"
            "kyc" -> "/panel/kyc"
            "sell" -> "/panel/sell?sales=1"
            "cards" -> "/panel/cards"
            "coins" -> if (coin != null) "/panel/coins/withdraw/$coin" else "/panel/coins"
            "trade" -> when {
                number != null -> "/panel/trade/$number"
                from.substringBefore('?') == "/panel/trade" -> from
                else -> "/panel/trade"
            }
            "security", "password" -> "/panel/security"
            else -> from
        }
    }

    /** Moves a `#sale-N` fragment of a voucher return to the sell page into its query. */
    fun landing(to: String): String {
        val base = to.substringBefore('#')
        val sale = to.substringAfter('#', "").removePrefix("sale-")
        if (base.substringBefore('?') == "/panel/sell" && to.contains("#sale-") &&
            sale.isNotEmpty() && sale.all { it in '0'..'9' }
        ) {
            val query = base.substringAfter('?', "").split(*charArrayOf())
            if ("ok=voucher" in query && query.none { it.startsWith("sale=") }) return "$base&sale=$sale"
        }
        return to
    }

    fun draftOf(posted: String): String {
        val p = posted.substringBefore('?').trim(*charArrayOf()).split(*charArrayOf())
        if (p.size < 2 || p[0] != "panel") return ""
        return when {
            p[1] == "wallet" && p.getOrNull(2) == "withdraw" -> "withdraw"
            p[1] == "wallet" && p.getOrNull(2) == "topup" -> "topup"
            p[1] == "buy" -> "buy"
            p[1] == "sell" -> "sell"
            p[1] == "orders" && p.getOrNull(3) == "claim" -> "claim-" + p[2]
            p[1] == "coins" && p.getOrNull(2) == "withdraw" && p.size == 3 -> "coinout"
            else -> ""
        }
    }

    // ── Recovery codes ──────────────────────────────────────────────
    private const val RECOVERY = "0123456789ABCDEFGHJKMNPQRSTVWXYZ"  // Crockford: no I L O U

    /** Groups a ten-character code as five and five for display. */
    fun recoveryShown(ten: String): String =
        if (ten.length == 10) ten.substring(0, 5) + "-" + ten.substring(5) else ten

    /**
     * Normalizes a typed recovery code: Persian digits become Latin, separators and whitespace
     * are dropped and I, L, O are read as 1, 1, 0. Null if a character is outside the alphabet.
     */
    fun recovery(typed: String): String? = buildString {
        for (c0 in Fa.latin(typed).uppercase()) {
            if (c0 in charArrayOf('-', '_', '\u200C', '\u200E', '\u200F') || c0.isWhitespace()) continue
            val c = when (c0) { 'I', 'L' -> '1'; 'O' -> '0'; else -> c0 }
            if (c !in RECOVERY) return null
            append(c)
        }
    }

    /** The user agent for the browser, derived from the WebView one. */
    fun browserAgent(webViewAgent: String): String =
        webViewAgent.replace("", ")")

    /** Jalali to Gregorian, the standard algorithm. */
    fun gregorian(jy: Int, jm: Int, jd: Int): Triple<Int, Int, Int> {
        val y = jy + 1595
        var days = -355668 + 365 * y + (y / 33) * 8 + ((y % 33 + 3) / 4) + jd +
            (if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186)
        var gy = 400 * (days / 146097); days %= 146097
        if (days > 36524) { gy += 100 * (--days / 36524); days %= 36524; if (days >= 365) days++ }
        gy += 4 * (days / 1461); days %= 1461
        if (days > 365) { gy += ((days - 1) / 365); days = (days - 1) % 365 }
        var gd = days + 1
        val leap = ((gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0)
        val md = intArrayOf(31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        var month = 1
        for (i in 0 until 12) { if (gd <= md[i]) break; gd -= md[i]; month++ }
        return Triple(gy, month, gd)
    }

    private val MONTHS = listOf(
        "",
        "", "", "",
        "", "", "",
        "", "", "", "",
        "",
    )

    /** Day, month name, year and an optional hour:minute. */
    private val SAID = Regex("([0-9]{1,2})[ \u00a0]([\u0600-\u06ff]+)[ \u00a0]([0-9]{4})(?:[\u060c,]?[ \u00a0]+([0-9]{1,2}):([0-9]{2}))?")

    private val NOTES = setOf("setup_gone", "")

    /** Epoch millis of a Jalali date found in [said], noon when it gives no time. */
    fun moment(said: String): Long? {
        val g = SAID.find(said)?.groupValues ?: return null
        val month = MONTHS.indexOf(g[2]) + 1
        if (month == 0) return null
        val (y, m, d) = gregorian(g[3].toInt(), month, g[1].toInt())
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
        cal.clear()
        cal.set(y, m - 1, d, g[4].toIntOrNull() ?: 12, g[5].toIntOrNull() ?: 0, 0)
        // the date is read as UTC+3:30
        return cal.timeInMillis - 12_600_000L
    }

    /** True if the date in [said] is less than a day old, allowing five minutes ahead of [now]. */
    fun withinDay(said: String, now: Long): Boolean {
        val at = moment(said) ?: return false
        return at <= now + 300_000L && now - at < 86_400_000L
    }

    /** Whether [sentence] on [path] counts as good news; notes and finishing or one-time messages do not. */
    fun goodNews(path: String, sentence: String): Boolean {
        val key = Regex("").find(path)?.groupValues?.getOrNull(1) ?: ""
        if (key in NOTES) return false
        return !sentence.contains("\u062a\u0645\u0627\u0645 \u0634\u062f") && !sentence.contains("") &&
            !sentence.startsWith("\u0641\u0642\u0637 \u06cc\u06a9 \u0628\u0627\u0631 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a")
    }

}
