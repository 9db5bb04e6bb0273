package com.calnetec.app.core

/**
 * Client-side checks for the company verification form. Each check returns the field at fault
 * and the message to show, or null when the input passes.
 */
object LegalMath {

    /** Trims the text and collapses runs of whitespace to single spaces. */
    fun words(s: String): String = s.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")

    /** Iranian legal-entity national ID: 11 digits, not all the same, with a weighted mod-11 check digit. */
    fun legalId(s: String): Boolean {
        if (s.length != 11 || !s.all { it in '0'..'9' } || s.all { it == s[0] }) return false
        val w = intArrayOf(29, 27, 23, 19, 17, 29, 27, 23, 19, 17)
        // The tenth digit plus 2 is added to each of the first ten digits before weighting; with a
        // tenth digit of 3, each digit gets 5 added.
        val c = (s[9] - '0') + 2
        var sum = 0; for (i in 0 until 10) sum += ((s[i] - '0') + c) * w[i]
        // A remainder of 10 cannot fit one check digit, so it must match 0.
        val r = sum % 11
        return (if (r == 10) 0 else r) == (s[10] - '0')
    }

    /** Normalizes the typed digits and adds the IR prefix when only the 24 digits were typed. */
    fun iban(typed: String): String {
        val s = Fa.digits(typed)
        // Only exactly 24 digits get the prefix; any other length is returned unchanged for
        // validIban to reject.
        return if (s.length == 24) "IR$s" else s
    }

    /** Iranian IBAN (Sheba): IR followed by 24 digits, checked with the IBAN mod-97 checksum. */
    fun validIban(s: String): Boolean {
        if (s.length != 26 || !s.startsWith("IR")) return false
        if (!s.substring(2).all { it in '0'..'9' }) return false
        // This is the standard IBAN rotation: the country letters and check digits move to the
        // end, with I=18 and R=27, giving a 28-digit number.
        val rot = s.substring(4) + "1827" + s.substring(2, 4)
        var total = 0
        // Reducing mod 97 at each digit keeps the total below 980, so the 28-digit number never
        // overflows an Int.
        for (ch in rot) total = (total * 10 + (ch - '0')) % 97
        return total == 1
    }

    /** A validation failure: the [field] at fault and the [words] to show for it. */
    class Wrong(val field: String, val words: String)

    /** Checks the company details step. */
    fun company(name: String, kind: String, id: String, reg: String, econ: String): Wrong? {
        /**
         * Code points are counted after collapsing whitespace, so padding does not count and a
         * surrogate pair counts once.
         */
        if (words(name).codePointCount(0, words(name).length) !in 2..120) return Wrong("name", "نام شرکت را همان\u200cطور که در آگهی ثبت آمده وارد کنید.")
        if (kind.isEmpty()) return Wrong("kind", "نوع شرکت را انتخاب کنید.")
        if (!legalId(id)) return Wrong("national_id", "شناسه\u0654 ملی شرکت درست نیست؛ شناسه\u0654 ملی 11 رقم است و در آگهی ثبت و روزنامه\u0654 رسمی آمده است.")
        if (reg.isEmpty() || reg.length > 12 || !reg.all { it in '0'..'9' }) return Wrong("reg_number", "شماره\u0654 ثبت شرکت را به عدد وارد کنید.")
        /**
         * The economic code is optional, so an empty value passes.
         */
        if (econ.isNotEmpty() && (econ.length !in 11..14 || !econ.all { it in '0'..'9' })) return Wrong("economic_code", "کد اقتصادی درست نیست؛ اگر شرکت کد اقتصادی جداگانه ندارد، این خانه را خالی بگذارید.")
        return null
    }

    /** Checks the contact details step. */
    fun contact(address: String, postal: String, phone: String): Wrong? {
        if (words(address).codePointCount(0, words(address).length) !in 10..400) return Wrong("address", "نشانی کامل شرکت را وارد کنید.")
        if (postal.length != 10 || !postal.all { it in '0'..'9' } || postal[0] == '0' || postal.all { it == postal[0] }) return Wrong("postal_code", "کد پستی 10 رقمی شرکت را درست وارد کنید.")
        // Rejects a second 0, so a number starting with 00 fails.
        if (phone.length != 11 || !phone.all { it in '0'..'9' } || phone[0] != '0' || phone[1] == '0') return Wrong("phone", "تلفن شرکت را با پیش\u200cشماره و 11 رقم وارد کنید؛ مثل 02112345678.")
        return null
    }

    /** Checks the signer's role and the company IBAN. */
    fun bank(role: String, iban: String): Wrong? {
        if (role.isEmpty()) return Wrong("role", "سمت خودتان را در شرکت انتخاب کنید.")
        if (!validIban(iban)) return Wrong("iban", "شبای حساب شرکت درست نیست؛ شبا با IR شروع می\u200cشود و 24 رقم دارد.")
        return null
    }

    /** The form step a refusal message points back to: 0 when there is none, 5 when no step matches. */
    fun stepOf(refusal: String): Int = when {
        refusal.isEmpty() -> 0
        // The first match wins, so a message naming a photo or file goes to step 4 even if it also
        // names a company field.
        listOf("عکس «", "فایل «", "حجم عکس").any { refusal.contains(it) } -> 4
        listOf("شبا", "سمت خودتان").any { refusal.contains(it) } -> 3
        listOf("نشانی", "کد پستی", "تلفن شرکت").any { refusal.contains(it) } -> 2
        listOf("نام شرکت", "نوع شرکت", "شناسه\u0654 ملی", "شماره\u0654 ثبت", "کد اقتصادی", "این شرکت").any { refusal.contains(it) } -> 1
        else -> 5
    }
}
