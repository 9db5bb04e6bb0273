/*
 * Builds an otpauth TOTP URI: the label "issuer:account" is percent-encoded for the path, and the
 * issuer is repeated in the query with fixed SHA1, 6 digits and a 30-second period. The secret is
 * inserted without escaping. bare removes whitespace from a secret as displayed.
 */
package com.calnetec.app.core

/** Builds otpauth:// TOTP URIs for authenticator apps. */
object Otp {
    const val ISSUER = "Keystone"

    /** Characters kept verbatim in the label path. */
    private const val PATH = "-_.~$&+=:@"

    /** Characters kept verbatim in the issuer query parameter. */
    private const val QUERY = "-_.~"

    /**
     * The colon is in PATH, so it stays literal between issuer and account. A space in the label
     * becomes %20, while a space in the issuer query becomes '+'.
     */
    fun uri(issuer: String, account: String, secret: String): String =
        "otpauth://totp/${escape("$issuer:$account", PATH, plusForSpace = false)}?secret=$secret" +
            "&issuer=${escape(issuer, QUERY, plusForSpace = true)}&algorithm=SHA1&digits=6&period=30"

    /** The shown secret with all whitespace removed. */
    fun bare(shown: String): String = shown.filterNot { it.isWhitespace() }

    /** Percent-encodes the UTF-8 bytes of [s] with uppercase hex, keeping letters, digits and
     * [keep]; a space becomes '+' when [plusForSpace] is set. */
    private fun escape(s: String, keep: String, plusForSpace: Boolean): String = buildString {
        for (b in s.toByteArray(Charsets.UTF_8)) {
            // Each byte is read as an unsigned 0..255 value, so every byte of a multi-byte UTF-8
            // character lands above the ASCII range and is escaped.
            val c = (b.toInt() and 0xff).toChar()
            when {
                c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' || c in keep -> append(c)
                c == ' ' && plusForSpace -> append('+')
                else -> {
                    append('%')
                    // The high nibble comes first, so byte 0xC3 is written as "%C3".
                    append("0123456789ABCDEF"[(b.toInt() shr 4) and 0xf])
                    append("0123456789ABCDEF"[b.toInt() and 0xf])
                }
            }
        }
    }
}
