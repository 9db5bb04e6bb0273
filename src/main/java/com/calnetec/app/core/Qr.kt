/*
 * Builds a QR code symbol in byte mode with error-correction level M for versions 1 to 10,
 * returning the module grid inside Code. encode picks the smallest version that fits the UTF-8
 * bytes and turns them into data codewords with dataOf. interleave then splits them into blocks,
 * adds Reed-Solomon check codewords and interleaves everything, after which patterns draws the
 * function modules and place lays the codeword bits around them. The dark and res arrays are
 * shared by every drawing step: res marks function modules, so place and flip leave them alone.
 * Each of the eight masks is scored by penalty, and the lowest score is kept.
 */
package com.calnetec.app.core

import java.util.ArrayList
import kotlin.math.abs

// ===== Codigo QR: render no proprio app =====
//
// Matriz de modulos, padroes de localizacao/alinhamento, 8 mascaras com regra de
// penalidade e os codigos de formato/versao com BCH. Modo byte, correcao de erro
// nivel M, versoes 1..10.
object Qr {
    /**
     * Holds the finished grid row-major at index y * size + x; rows() renders dark modules as '#'
     * and light ones as spaces, one string per row.
     */
    class Code(val size: Int, val version: Int, val mask: Int, private val dark: BooleanArray) {
        fun get(x: Int, y: Int): Boolean = dark[y * size + x]
        fun rows(): List<String> = (0 until size).map { y ->
            CharArray(size) { x -> if (get(x, y)) '#' else ' ' }.concatToString()
        }
    }

    private const val MAX = 10
    // Correcao de erro nivel M: codewords de ECC e blocos, por versao (indice 1-based; 0 nao usado).
    private val ECC = intArrayOf(0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26)
    /**
     * Both tables are indexed by version, so index 0 is filler; ECC[ver] is the number of check
     * codewords per block and BLOCKS[ver] the number of blocks.
     */
    private val BLOCKS = intArrayOf(0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5)

    private fun rawModules(ver: Int): Int {
        // Counts the modules left for data and check bits. Version 1 gives (16 + 128) * 1 + 64 =
        // 208 modules, which is 26 codewords; version 2 gives 384 minus 25 for its alignment
        // pattern, so 359 modules and 44 whole codewords.
        var r = (16 * ver + 128) * ver + 64
        if (ver >= 2) {
            val n = ver / 7 + 2
            r -= (25 * n - 10) * n - 55
            if (ver >= 7) r -= 36
        }
        return r
    }

    /**
     * Version 1 yields 26 - 10 * 1 = 16 data codewords, so capacity(1) is (128 - 4 - 8) / 8 = 14
     * bytes once the 4-bit mode and 8-bit length header are taken out.
     */
    private fun dataCodewords(ver: Int): Int = rawModules(ver) / 8 - ECC[ver] * BLOCKS[ver]

    /** Maior quantidade de bytes (modo byte) que a versao comporta. */
    fun capacity(ver: Int): Int = (dataCodewords(ver) * 8 - 4 - (if (ver < 10) 8 else 16)) / 8

    /** Gera a matriz do QR, ou null se o texto nao couber nas versoes <= 10. */
    fun encode(text: String, mask: Int = -1): Code? {
        val bytes = text.toByteArray(Charsets.UTF_8)
        // Returns null when even version 10 cannot hold the bytes; otherwise the first version
        // that fits is the smallest one.
        val ver = (1..MAX).firstOrNull { capacity(it) >= bytes.size } ?: return null
        val data = interleave(ver, dataOf(ver, bytes))
        val size = ver * 4 + 17
        val dark = BooleanArray(size * size)
        val res = BooleanArray(size * size) // modulos de funcao (nao entram na mascara)
        // patterns must fill res before place runs, because place skips every module already
        // marked there.
        patterns(ver, size, dark, res)
        place(size, dark, res, data)

        // A mask argument outside 0..7 selects automatically. Each candidate is applied, scored
        // and then reverted; the format bits it wrote stay, but every format call overwrites all
        // of them. minByOrNull over eight values cannot return null here, and on a tie it keeps
        // the lower mask.
        val chosen = if (mask in 0..7) mask else (0..7).minByOrNull { m ->
            flip(size, dark, res, m); format(size, dark, res, m)
            val p = penalty(size, dark)
            flip(size, dark, res, m) // desfaz
            p
        }!!
        // flip is a toggle, so applying the chosen mask once to the unmasked grid produces the
        // final symbol.
        flip(size, dark, res, chosen); format(size, dark, res, chosen)
        return Code(size, ver, chosen, dark)
    }

    // ---- Dados: modo byte + terminador + padding ----

    private fun dataOf(ver: Int, bytes: ByteArray): IntArray {
        val cap = dataCodewords(ver)
        val bits = IntArray(cap * 8)
        var n = 0
        fun put(v: Int, k: Int) { for (i in k - 1 downTo 0) { bits[n++] = (v ushr i) and 1 } }
        // 0b0100 is the byte-mode indicator. The length field is 8 bits below version 10 and 16
        // bits at version 10, matching capacity.
        put(0b0100, 4)
        put(bytes.size, if (ver < 10) 8 else 16)
        for (b in bytes) put(b.toInt() and 0xFF, 8)
        val cap2 = cap * 8
        // The terminator is up to four zero bits, shortened when fewer bits remain. Zero bits then
        // pad the stream to a byte boundary.
        put(0, minOf(4, cap2 - n))
        put(0, (8 - n % 8) % 8)
        var padByte = 0xEC
        // Padding alternates 0xEC and 0x11, because 0xEC xor 0xFD = 0x11 and 0x11 xor 0xFD = 0xEC.
        while (n < cap2) { put(padByte, 8); padByte = padByte xor 0xFD }
        return IntArray(cap) { i -> var v = 0; for (j in 0 until 8) v = (v shl 1) or bits[i * 8 + j]; v }
    }

    // ---- Blocos + Reed-Solomon ----

    private fun interleave(ver: Int, data: IntArray): IntArray {
        val nb = BLOCKS[ver]; val ecc = ECC[ver]
        val total = rawModules(ver) / 8
        // When the total does not divide evenly, the first `short` blocks hold shortData data
        // codewords and the rest hold one more. For version 8: total is 242, 242 % 4 = 2, so short
        // = 2 and shortData = 60 - 22 = 38, giving blocks of 38, 38, 39 and 39.
        val short = nb - total % nb
        val shortData = total / nb - ecc
        val gen = divisor(ecc)
        val dblocks = ArrayList<IntArray>(); val eblocks = ArrayList<IntArray>()
        var off = 0
        for (i in 0 until nb) {
            val cnt = shortData + (if (i < short) 0 else 1)
            val d = data.copyOfRange(off, off + cnt); off += cnt
            dblocks.add(d); eblocks.add(remainder(d, gen))
        }
        val out = IntArray(total); var k = 0
        // Codewords are read column by column across the blocks. Index shortData exists only in
        // the long blocks, hence the size check; the check codewords follow, also column by
        // column.
        for (i in 0..shortData) for (b in dblocks) if (i < b.size) out[k++] = b[i]
        for (i in 0 until ecc) for (b in eblocks) out[k++] = b[i]
        return out
    }

    /**
     * Multiplies in GF(256) with the reducing polynomial 0x11D, scanning y from its top bit. Each
     * step doubles z, reduces it when bit 8 is set, and adds x when the bit of y is set.
     */
    private fun mul(x: Int, y: Int): Int {
        var z = 0
        for (i in 7 downTo 0) {
            z = (z shl 1) xor ((z ushr 7) * 0x11D)
            z = z xor (((y ushr i) and 1) * x)
        }
        return z
    }

    /** Polinomio gerador monico de grau `degree`; so a cauda (`res[k]`) e usada. */
    private fun divisor(degree: Int): IntArray {
        // Builds the product of (x - 2^i) for i below degree. The leading 1 is implied, and res
        // holds the other coefficients highest power first; it starts as the polynomial 1 stored
        // in the last slot.
        val res = IntArray(degree); res[degree - 1] = 1
        var root = 1
        for (i in 0 until degree) {
            for (j in 0 until degree) {
                res[j] = mul(res[j], root)
                if (j + 1 < degree) res[j] = res[j] xor res[j + 1]
            }
            root = mul(root, 0x02)
        }
        return res
    }

    /** Resto de data(x) * x^grau dividido por gen: os codewords de correcao de erro. */
    private fun remainder(data: IntArray, div: IntArray): IntArray {
        val res = IntArray(div.size)
        for (b in data) {
            // Works as a shift register: each data byte xor the top remainder term gives the
            // factor, the remainder shifts left one codeword, and factor times the divisor is
            // added in.
            val factor = b xor res[0]
            System.arraycopy(res, 1, res, 0, res.size - 1)
            res[res.size - 1] = 0
            for (i in res.indices) res[i] = res[i] xor mul(div[i], factor)
        }
        return res
    }

    // ---- Padroes de funcao ----

    private fun alignment(ver: Int, size: Int): IntArray {
        if (ver == 1) return intArrayOf()
        val n = ver / 7 + 2
        // Centres run from 6 to size - 7, with the inner ones placed at an even step counted back
        // from the last. For version 7: n = 3, size 45, step = (28 + 6 + 1) / 4 * 2 = 16, so the
        // positions are 6, 22 and 38.
        val step = (ver * 4 + n * 2 + 1) / (2 * n - 2) * 2
        val pos = IntArray(n)
        pos[0] = 6
        var s = size - 7
        for (i in n - 1 downTo 1) { pos[i] = s; s -= step }
        return pos
    }

    private fun patterns(ver: Int, size: Int, dark: BooleanArray, res: BooleanArray) {
        // Each call both colours a module and marks it reserved.
        fun set(x: Int, y: Int, v: Boolean) { dark[y * size + x] = v; res[y * size + x] = true }

        // Linhas tracejadas de timing (os localizadores escrevem por cima).
        for (i in 0 until size) { set(6, i, i % 2 == 0); set(i, 6, i % 2 == 0) }

        // Localizadores + separador.
        for ((cx, cy) in listOf(Pair(3, 3), Pair(size - 4, 3), Pair(3, size - 4))) {
            for (dy in -4..4) for (dx in -4..4) {
                val x = cx + dx; val y = cy + dy
                // Separator cells that fall outside the grid are dropped. Ring distances 2 and 4
                // stay light, which gives the 7x7 finder and its light border.
                if (x in 0 until size && y in 0 until size)
                    set(x, y, maxOf(abs(dx), abs(dy)) != 2 && maxOf(abs(dx), abs(dy)) != 4)
            }
        }

        // Alinhamento.
        val pos = alignment(ver, size)
        val last = pos.size - 1
        for (a in pos.indices) for (b in pos.indices) {
            // Skips the three corners already taken by finder patterns.
            if ((a == 0 && b == 0) || (a == 0 && b == last) || (a == last && b == 0)) continue
            for (dy in -2..2) for (dx in -2..2)
                set(pos[a] + dx, pos[b] + dy, maxOf(abs(dx), abs(dy)) != 1)
        }

        // Numero da versao (versoes >= 7), com BCH(18,6).
        if (ver >= 7) {
            var r = ver
            // Computes the 12-bit BCH remainder of the 6-bit version with generator 0x1F25. The 18
            // bits are written as a 6x3 block near the top-right and again, transposed, near the
            // bottom-left.
            repeat(12) { r = (r shl 1) xor ((r ushr 11) * 0x1F25) }
            val bits = (ver shl 12) or r
            for (i in 0..17) {
                val v = (bits ushr i) and 1 != 0
                val a = size - 11 + i % 3; val b = i / 3
                set(a, b, v); set(b, a, v)
            }
        }

        format(size, dark, res, 0) // reserva os modulos; bits reais entram depois
    }

    private fun format(size: Int, dark: BooleanArray, res: BooleanArray, mask: Int) {
        fun set(x: Int, y: Int, v: Boolean) { dark[y * size + x] = v; res[y * size + x] = true }
        // Nivel M = bits 00, logo os dados de formato sao so a mascara.
        val data = mask
        var r = data
        // A 10-bit BCH remainder with generator 0x537 is appended to the 5 format bits, and the
        // result is xored with 0x5412. One copy wraps the top-left finder and skips the timing row
        // and column at 6; the other is split between the top-right and the bottom-left, where (8,
        // size - 8) is always dark.
        repeat(10) { r = (r shl 1) xor ((r ushr 9) * 0x537) }
        var bits = (data shl 10) or r
        bits = bits xor 0x5412
        fun bit(i: Int) = (bits ushr i) and 1 != 0
        for (i in 0..5) set(8, i, bit(i))
        set(8, 7, bit(6)); set(8, 8, bit(7)); set(7, 8, bit(8))
        for (i in 9..14) set(14 - i, 8, bit(i))
        for (i in 0..7) set(size - 1 - i, 8, bit(i))
        for (i in 8..14) set(8, size - 15 + i, bit(i))
        set(8, size - 8, true)
    }

    private fun place(size: Int, dark: BooleanArray, res: BooleanArray, data: IntArray) {
        var bitIndex = 0
        var right = size - 1
        while (right >= 1) {
            if (right == 6) right = 5
            for (i in 0 until size) {
                for (j in 0..1) {
                    val x = right - j
                    // Column pairs are walked right to left in a zigzag, and the vertical
                    // direction flips for every pair. Column 6 holds the timing line, so the walk
                    // moves to 5 instead.
                    val upward = (right + 1) and 2 == 0
                    val y = if (upward) size - 1 - i else i
                    if (res[y * size + x] || bitIndex >= data.size * 8) continue
                    // Bits are taken most significant first. Once the data runs out, the remaining
                    // free modules keep their initial light value.
                    dark[y * size + x] = (data[bitIndex ushr 3] ushr (7 - (bitIndex and 7))) and 1 != 0
                    bitIndex++
                }
            }
            right -= 2
        }
    }

    // ---- Mascaras + penalidade ----

    private fun flip(size: Int, dark: BooleanArray, res: BooleanArray, mask: Int) {
        for (y in 0 until size) for (x in 0 until size) {
            if (res[y * size + x]) continue
            // Only non-reserved modules are toggled, so flipping twice with the same mask restores
            // the grid.
            val invert = when (mask) {
                0 -> (x + y) % 2 == 0
                1 -> y % 2 == 0
                2 -> x % 3 == 0
                3 -> (x + y) % 3 == 0
                4 -> (x / 3 + y / 2) % 2 == 0
                5 -> (x * y) % 2 + (x * y) % 3 == 0
                6 -> ((x * y) % 2 + (x * y) % 3) % 2 == 0
                else -> ((x + y) % 2 + (x * y) % 3) % 2 == 0
            }
            if (invert) dark[y * size + x] = !dark[y * size + x]
        }
    }

    private fun penalty(size: Int, dark: BooleanArray): Int {
        var score = 0
        for (y in 1 until size) for (x in 1 until size) {
            val c = dark[y * size + x]
            // Adds 3 for each 2x2 block of a single colour, counting overlapping blocks
            // separately.
            if (c == dark[y * size + x - 1] && c == dark[(y - 1) * size + x] && c == dark[(y - 1) * size + x - 1]) score += 3
        }
        // A line of size modules has at most size runs, plus one slot for the placeholder.
        val runs = IntArray(size + 1)
        for (v in 0 until size * 2) {
            val row = v < size
            val line = if (row) v else v - size
            fun at(k: Int) = if (row) dark[line * size + k] else dark[k * size + line]
            var ri: Int
            // Linha que comeca escura ganha uma corrida clara fictícia na frente.
            if (at(0)) { runs[0] = -1; ri = 1 } else ri = 0
            // With the -1 placeholder in front, dark runs always sit at odd indices.
            runs[ri] = 1
            for (k in 1 until size) {
                if (at(k) != at(k - 1)) { ri++; runs[ri] = 1 } else runs[ri]++
            }
            ri++
            for (k in 0 until ri) {
                // A run of five or more scores 3 plus one for each extra module, so a run of 7
                // scores 5.
                if (runs[k] >= 5) score += runs[k] - 5 + 3
                // Looks for a dark run of 3u with runs of u on both sides, and scores 40 when
                // either outer light run is at least 4u wide or the pattern reaches the ends of
                // the stored runs.
                if (k and 1 == 1 && k >= 3 && k < ri - 2 && runs[k] % 3 == 0) {
                    val u = runs[k] / 3
                    if (runs[k - 2] == u && runs[k - 1] == u && runs[k + 1] == u && runs[k + 2] == u &&
                        (k == 3 || runs[k - 3] >= u * 4 || k + 4 >= ri || runs[k + 3] >= u * 4)) score += 40
                }
            }
        }
        // The dark share is rounded to a whole percent, and each full 5 points away from 50 costs
        // 10. For size 21 with 250 dark modules: (50000 + 441) / 441 = 114, 114 / 2 = 57, and |57
        // - 50| / 5 * 10 = 10.
        var dk = 0
        for (c in dark) if (c) dk++
        score += abs((dk * 200 + size * size) / (size * size) / 2 - 50) / 5 * 10
        return score
    }
}
