/*
 * Checks the output of Qr.encode against rules written here from scratch: finder and separator
 * rings, timing lines, the dark module, both format copies and version blocks. It then reads the
 * data modules back in zigzag order, undoes the mask, de-interleaves the Reed-Solomon blocks,
 * compares the data with a byte-mode stream built here and checks that each block's syndromes are
 * zero. A separate helper recomputes TOTP codes from the otpauth URI with javax.crypto, so Otp is
 * tested through the text an authenticator reads. Pow.solve is checked against digests made with
 * MessageDigest.
 */
package com.calnetec.app.core

import java.net.URI
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Qr against facts of ISO/IEC 18004, Otp against RFC 6238, Pow against SHA-256. */
class CodesTest {
    // Level M format words for masks 0..7 and version words for 7..10 (ISO/IEC 18004 tables C.1, D.1).
    private val formatM = intArrayOf(0x5412, 0x5125, 0x5E7C, 0x5B4B, 0x45F9, 0x40CE, 0x4F97, 0x4AA0)
    /**
     * Versions below 7 carry no version word; check skips them through ?.let.
     */
    private val versionWord = mapOf(7 to 0x07C94, 8 to 0x085BC, 9 to 0x09A99, 10 to 0x0A4D3)
    /**
     * Alignment centre coordinates; getValue throws for versions not listed, so function and check
     * handle only versions 1, 7 and 9.
     */
    private val align = mapOf(1 to intArrayOf(), 7 to intArrayOf(6, 22, 38), 9 to intArrayOf(6, 26, 46))
    // Level M: (data codewords per block) and EC codewords per block.
    private val blocks = mapOf(1 to (listOf(16) to 10), 7 to (listOf(31, 31, 31, 31) to 18), 9 to (listOf(36, 36, 36, 37, 37) to 22))

    /**
     * x is the column and y the row; true means the mask flips that module.
     */
    private fun masked(m: Int, x: Int, y: Int) = when (m) {
        0 -> (y + x) % 2 == 0; 1 -> y % 2 == 0; 2 -> x % 3 == 0; 3 -> (y + x) % 3 == 0
        4 -> (y / 2 + x / 3) % 2 == 0; 5 -> (y * x) % 2 + (y * x) % 3 == 0
        6 -> ((y * x) % 2 + (y * x) % 3) % 2 == 0; else -> ((y + x) % 2 + (y * x) % 3) % 2 == 0
    }

    /**
     * True for modules that hold no data: finders with separators and format cells (9×9 and 8-wide
     * corners), timing row and column 6, and from version 7 the 3×6 version blocks. The dark
     * module at (8, n-8) falls inside the bottom-left corner case.
     */
    private fun function(ver: Int, n: Int, x: Int, y: Int): Boolean {
        if ((x < 9 && y < 9) || (x >= n - 8 && y < 9) || (x < 9 && y >= n - 8) || x == 6 || y == 6) return true
        if (ver >= 7 && ((x in n - 11..n - 9 && y < 6) || (y in n - 11..n - 9 && x < 6))) return true
        val c = align.getValue(ver)
        // Every pair of listed coordinates is a 5×5 alignment pattern, except the three that would
        // overlap a finder: (6,6), (6,last) and (last,6).
        return c.any { a -> c.any { b -> abs(x - a) <= 2 && abs(y - b) <= 2 && !(a == 6 && b == 6) && !(a == 6 && b == c.last()) && !(a == c.last() && b == 6) } }
    }

    /**
     * The first cell becomes the most significant bit.
     */
    private fun word(q: Qr.Code, cells: List<Pair<Int, Int>>) = cells.fold(0) { acc, (x, y) -> (acc shl 1) or (if (q.get(x, y)) 1 else 0) }

    /** Codewords read back in the zigzag order, with the mask undone. */
    private fun codewords(q: Qr.Code): List<Int> {
        val n = q.size
        val bits = ArrayList<Int>()
        // Data runs up and down in two-module column pairs, from right to left.
        var right = n - 1
        var up = true
        while (right > 0) {
            // Column 6 is the vertical timing line, so the pair that would start there moves one
            // column left.
            if (right == 6) right--
            for (i in 0 until n) {
                val y = if (up) n - 1 - i else i
                // The right module of a pair comes first; XOR with the mask pattern restores the
                // raw bit.
                for (x in intArrayOf(right, right - 1)) if (!function(q.version, n, x, y)) bits += if (q.get(x, y) != masked(q.mask, x, y)) 1 else 0
            }
            up = !up
            right -= 2
        }
        // Remainder bits at the end that fill fewer than 8 are dropped.
        return bits.chunked(8).filter { it.size == 8 }.map { b -> b.fold(0) { a, v -> a * 2 + v } }
    }

    /**
     * Multiplication in GF(256) with reducing polynomial 0x11D by shift-and-add; e.g. gmul(0x80,
     * 2) shifts to 0x100, which reduces to 0x100 xor 0x11D = 0x1D.
     */
    private fun gmul(a0: Int, b0: Int): Int {
        var a = a0; var b = b0; var r = 0
        while (b > 0) { if (b and 1 == 1) r = r xor a; a = a shl 1; if (a and 0x100 != 0) a = a xor 0x11D; b = b shr 1 }
        return r
    }

    /** Checks every module that the standard fixes, the data stream and the Reed-Solomon syndromes. */
    private fun check(text: String, q: Qr.Code) {
        val n = q.size
        // Size is 4·version+17, e.g. 21 for version 1.
        assertEquals(4 * q.version + 17, n)
        // Includes the separator ring (dx and dy from -1 to 7). By Chebyshev distance d from the
        // finder centre, d = 2 and d = 4 are light and the rest dark, so the centre, the 7×7
        // border and nothing else in between are dark.
        for ((ox, oy) in listOf(0 to 0, n - 7 to 0, 0 to n - 7)) for (dy in -1..7) for (dx in -1..7) {
            val x = ox + dx; val y = oy + dy
            if (x in 0 until n && y in 0 until n) assertEquals(maxOf(abs(dx - 3), abs(dy - 3)).let { it != 2 && it != 4 }, q.get(x, y))
        }
        // Timing modules alternate, dark on even indices, starting dark at 8.
        for (i in 8 until n - 8) { assertEquals(i % 2 == 0, q.get(i, 6)); assertEquals(i % 2 == 0, q.get(6, i)) }
        assertTrue(q.get(8, n - 8))
        // First format copy wraps the top-left finder, skipping the timing cells at 6; the second
        // is split between the other two finders.
        val f1 = (0..5).map { it to 8 } + listOf(7 to 8, 8 to 8, 8 to 7) + (5 downTo 0).map { 8 to it }
        val f2 = (n - 1 downTo n - 7).map { 8 to it } + (n - 8 until n).map { it to 8 }
        assertEquals(formatM[q.mask], word(q, f1))
        assertEquals(formatM[q.mask], word(q, f2))
        versionWord[q.version]?.let { v ->
            val cells = (5 downTo 0).flatMap { j -> (n - 9 downTo n - 11).map { i -> i to j } }
            assertEquals(v, word(q, cells))
            assertEquals(v, word(q, cells.map { (a, b) -> b to a }))
        }
        // data: byte mode, 8-bit count, the bytes, terminator, pad codewords 0xEC 0x11
        val (lens, ecc) = blocks.getValue(q.version)
        val bytes = text.toByteArray()
        val stream = ArrayList<Int>()
        // Mode 0100, then the byte count as 8 bits: OR-ing in 0x100 and dropping the leading 1
        // zero-pads the count. The 8-bit count holds only up to version 9, the highest version
        // check receives.
        val bits = StringBuilder("0100").append(Integer.toBinaryString(0x100 or bytes.size).substring(1))
        for (b in bytes) bits.append(Integer.toBinaryString(0x100 or (b.toInt() and 0xff)).substring(1))
        // Up to four terminator zeros, fewer when the capacity is nearly full: with 2 bits left
        // only "00" is added.
        bits.append("0000".take(minOf(4, lens.sum() * 8 - bits.length)))
        while (bits.length % 8 != 0) bits.append('0')
        bits.chunked(8).forEach { stream += it.toInt(2) }
        // Pad codewords alternate after the data bytes, starting with 0xEC.
        while (stream.size < lens.sum()) stream += if ((stream.size - bits.length / 8) % 2 == 0) 0xEC else 0x11
        val cw = codewords(q)
        val data = lens.map { ArrayList<Int>() }
        val ec = lens.map { ArrayList<Int>() }
        var k = 0
        // Codewords are interleaved: the i-th of each block in turn, and shorter blocks drop out
        // once used up, so in version 9 only the 37-long blocks give a 37th codeword.
        for (i in 0 until lens.max()) for (b in lens.indices) if (i < lens[b]) data[b] += cw[k++]
        for (i in 0 until ecc) for (b in lens.indices) ec[b] += cw[k++]
        assertEquals(stream, data.flatten())
        for (b in lens.indices) {
            var root = 1
            // Horner evaluation of data+EC at α^0 up to α^(ecc-1); every result must be zero. root
            // starts at 1 and is multiplied by α = 2 each round.
            repeat(ecc) {
                assertEquals(0, (data[b] + ec[b]).fold(0) { s: Int, c: Int -> gmul(s, root) xor c }.toLong())
                root = gmul(root, 2)
            }
        }
    }

    @Test fun qrVersionFollowsTheByteCapacityOfLevelM() {
        // Byte capacity of level M for versions 1 to 10: a text of exactly that many bytes fits,
        // one more moves to the next version, and past 10 encode returns null.
        val cap = intArrayOf(14, 26, 42, 62, 84, 106, 122, 152, 180, 213)
        for (v in 1..10) {
            assertEquals(v, Qr.encode("a".repeat(cap[v - 1]))!!.version)
            assertEquals(if (v < 10) v + 1 else null, Qr.encode("a".repeat(cap[v - 1] + 1))?.version)
        }
        // UTF-8 bytes count, not characters
        assertEquals(2, Qr.encode("ب".repeat(8))!!.version)
    }

    @Test fun qrModulesFollowTheStandard() {
        // The second argument forces each of the eight masks in turn.
        for (m in 0..7) check("otpauth://t", Qr.encode("otpauth://t", m)!!.also { assertEquals(m, it.mask) })
        val twoFactor = Otp.uri("Norvik", "09121234567", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ")
        check(twoFactor, Qr.encode(twoFactor)!!.also { assertEquals(7, it.version) })
        // version 9: version words, six alignment patterns, blocks of two lengths
        val long = (1..170).joinToString("") { ('a' + it % 26).toString() }
        check(long, Qr.encode(long)!!.also { assertEquals(9, it.version) })
    }

    /** RFC 4226/6238 code from the otpauth URI, as an authenticator app reads it. */
    private fun appCode(uri: String, time: Long): String {
        // rawQuery keeps values percent-encoded, which the base32 secret does not need undone.
        val q = URI(uri).rawQuery.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        var buf = 0; var nb = 0
        val key = java.io.ByteArrayOutputStream()
        for (c in q.getValue("secret")) {
            // Base32: 5 bits per character, and a byte is emitted whenever 8 bits are buffered;
            // the 0xffff mask keeps the buffer from growing.
            buf = ((buf shl 5) or "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)) and 0xffff; nb += 5
            if (nb >= 8) { key.write((buf shr (nb - 8)) and 0xff); nb -= 8 }
        }
        val alg = "Hmac" + q.getValue("algorithm")
        val mac = Mac.getInstance(alg).apply { init(SecretKeySpec(key.toByteArray(), alg)) }
        // The counter is time divided by the period, written as 8 big-endian bytes.
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(time / q.getValue("period").toLong()).array())
        // Dynamic truncation: the low nibble of the last byte picks a 4-byte offset, and the top
        // bit is cleared.
        val o = h.last().toInt() and 0xf
        val bin = ByteBuffer.wrap(h, o, 4).int and 0x7fffffff
        val digits = q.getValue("digits").toInt()
        // The number modulo 10^digits, zero-padded to that many digits.
        return (bin % Math.pow(10.0, digits.toDouble()).toInt()).toString().padStart(digits, '0')
    }

    @Test fun otpUriGivesTheRfc6238Codes() {
        // RFC 6238 appendix B, SHA1 key "12345678901234567890", as shown in groups
        val uri = Otp.uri("Norvik", "0912 345", Otp.bare("GEZD GNBV GY3T QOJQ\nGEZD GNBV GY3T QOJQ"))
        assertTrue(uri.startsWith("otpauth://totp/Norvik:0912%20345?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Norvik&"))
        val vectors = mapOf(59L to "94287082", 1111111109L to "07081804", 1111111111L to "14050471",
            1234567890L to "89005924", 2000000000L to "69279037", 20000000000L to "65353130")
        // The reference codes have 8 digits; their last 6 equal a 6-digit code because bin mod
        // 10^6 is the last six digits of bin mod 10^8.
        for ((t, code) in vectors) assertEquals(code.takeLast(6), appCode(uri, t))
        // In the label, space is %20 and non-ASCII is percent-encoded, while '@' and ':' stay; in
        // the issuer, space becomes +.
        assertEquals("otpauth://totp/%D9%86%20a:b@c?secret=S&issuer=%D9%86+a&algorithm=SHA1&digits=6&period=30", Otp.uri("ن a", "b@c", "S"))
    }

    private fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test fun powFindsTheNonce() {
        // Nonce 0 is tried first, so a limit of 10 is enough.
        assertEquals(0, Pow.solve("salt", sha("salt0"), 10))
        // Upper-case hex challenges are accepted.
        assertEquals(20_507, Pow.solve("salt", sha("salt20507").uppercase(), 30_000))
        // A limit below the nonce gives -1, as does a challenge one character short.
        assertEquals(-1, Pow.solve("salt", sha("salt20507"), 20_506))
        assertEquals(-1, Pow.solve("salt", sha("salt5").drop(1), 10))
        var asked = 0
        // Returning true on the second call stops the search before it reaches 20507.
        assertEquals(-1, Pow.solve("salt", sha("salt20507"), 30_000) { ++asked == 2 })
        assertEquals(2, asked) // asked at 0 and 16384
    }
}
