package com.calnetec.app.core

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Exact arithmetic for money: amounts as millionths of the unit or as
 * BigDecimal, prices as whole Toman.
 */
object BoxMath {
    /**
     * Parses into millionths: "1.5" gives 1_500_000, ".25" gives 250_000 and "12." gives
     * 12_000_000. Null for a sign, more than six decimals or a lone dot.
     */
    fun micro(text: String): BigInteger? {
        val s = Fa.latin(text).replace(",", "").replace(" ", "")
        val m = Regex("""^(\d*)(?:\.(\d{0,6}))?$""").matchEntire(s) ?: return null
        val whole = m.groupValues[1]
        val frac = m.groupValues[2]
        if (whole.isEmpty() && frac.isEmpty()) return null
        // The fraction is padded to six digits, so "25" counts as 250_000.
        return BigInteger(whole.ifEmpty { "0" }).multiply(M) + BigInteger((frac + "000000").take(6))
    }

    /** Renders millionths with up to six decimals, trimming what is not there. */
    fun plain(micro: BigInteger): String {
        val signless = micro.divide(M)
        // Padding keeps leading zeros: 1_050_000 gives "05", so "1.05".
        val rest = micro.mod(M).toString().padStart(6, '0').trimEnd('0')
        return if (rest.isEmpty()) signless.toString() else "$signless.$rest"
    }

    /** Toman needed to buy an amount, rounded up. */
    fun tomanFor(amount: String, price: Long): String {
        val units = micro(amount) ?: return ""
        if (units.signum() <= 0 || price <= 0) return ""
        val numerator = units * BigInteger.valueOf(price)
        // Adding M − 1 rounds the division up: "0.5" at 3 is 1_500_000, shown as 2.
        return (numerator + M - BigInteger.ONE).divide(M).toString()
    }

    /**
     * The amount a Toman sum buys at `price`, rounded down to `decimals`
     * places (six when `decimals` is outside 0..6).
     */
    fun amountFor(toman: String, price: Long, decimals: Int): String {
        val spend = Fa.digits(toman)
        if (spend.isEmpty() || price <= 0) return ""
        val affordable = BigInteger(spend).multiply(M).divide(BigInteger.valueOf(price))
        // Two decimals give a step of 10_000: 1000 Toman at 3 buys 333_333_333, cut to "333.33".
        val unit = 6 - (decimals.takeIf { it in 0..6 } ?: 6)
        val step = BigInteger.TEN.pow(unit)
        val exchanged = affordable - affordable.mod(step)
        return if (exchanged.signum() > 0) plain(exchanged) else ""
    }

    private val M = BigInteger.valueOf(1_000_000L)

    // ── exact decimal arithmetic ─────────────────────────────────────────────

    // An unsigned decimal: digits with an optional fraction.
    private val FIGURE = Regex("""^[0-9]+(?:\.[0-9]+)?$""")

    /** A typed figure, with native digits and comma groups accepted; null
     *  when it does not parse. */
    fun exact(text: String): BigDecimal? {
        // Unlike micro(), a leading or trailing dot is rejected, as are signs.
        val clean = Fa.latin(text).replace(",", "").trim()
        return if (FIGURE.matches(clean)) BigDecimal(clean) else null
    }

    /** Plain notation without trailing zeros; zero is written as "0". */
    fun written(d: BigDecimal): String =
        if (d.signum() == 0) "0" else d.stripTrailingZeros().toPlainString()

    /** The figure in `text` only when it ends with " `asset`", else null. */
    fun fixed(text: String, asset: String): BigDecimal? {
        val clean = text.trim()
        // Exactly one space must separate figure and asset: "12.5 BTC" with "BTC" gives 12.5.
        if (asset.isEmpty() || !clean.endsWith(" $asset")) return null
        return exact(clean.dropLast(asset.length + 1))
    }

    /** `a` less `b`, or empty when either is missing. */
    fun minus(a: String, b: BigDecimal?): String {
        val figure = exact(a) ?: return ""
        if (b == null) return ""
        return written(figure.subtract(b))
    }

    /** Compares the figure in `a` with `b`; null when `a` is not a figure. */
    fun compare(a: String, b: BigDecimal): Int? = exact(a)?.compareTo(b)

    /** Places by which `shown` must be shifted to equal `units`, or -1 when
     *  no shift from 0 to 8 fits. */
    fun decimalsOf(shown: String, units: Long): Int {
        val v = exact(shown) ?: return -1
        if (v.signum() <= 0 || units <= 0) return -1
        // compareTo ignores scale, so "1.50" against 150 matches at two places.
        for (d in 0..8) if (v.movePointRight(d).compareTo(BigDecimal.valueOf(units)) == 0) return d
        return -1
    }

    /**
     * Quantity that `toman` buys at `price`, rounded down to `decimals`
     * places (kept within 0..8).
     */
    fun tradeQty(toman: String, price: String, decimals: Int): String {
        val spend = exact(toman) ?: return ""
        val p = exact(price) ?: return ""
        if (spend.signum() <= 0 || p.signum() <= 0) return ""
        val q = spend.divide(p, decimals.coerceIn(0, 8), RoundingMode.DOWN)
        return if (q.signum() > 0) written(q) else ""
    }

    /**
     * The Toman `amount` costs or yields at `price`, to the whole unit:
     * rounded up when `up`, else down.
     */
    fun tradeToman(amount: String, price: String, up: Boolean): String {
        val q = exact(amount) ?: return ""
        val p = exact(price) ?: return ""
        if (q.signum() <= 0 || p.signum() <= 0) return ""
        // 0.5 at 3.3 is 1.65: 2 when rounding up, 1 when down.
        val r = q.multiply(p).setScale(0, if (up) RoundingMode.CEILING else RoundingMode.FLOOR)
        return if (r.signum() > 0) r.toPlainString() else ""
    }

    /** A percentage of a balance, rounded down to `decimals` places (kept
     *  within 0..8). */
    fun share(balance: String, percent: Int, decimals: Int): String {
        val b = exact(balance) ?: return ""
        if (percent <= 0) return ""
        // "0.123" at 50 percent with four places gives "0.0615".
        val q = b.multiply(BigDecimal(percent))
            .divide(BigDecimal(100), decimals.coerceIn(0, 8), RoundingMode.DOWN)
        return if (q.signum() > 0) written(q) else ""
    }

    /**
     * Toman received for selling, rounded down where tomanFor rounds up; "0.5" at 3 yields 1.
     */
    fun sellFor(amount: String, price: Long): String {
        val units = micro(amount) ?: return ""
        if (units.signum() <= 0 || price <= 0) return ""
        return (units * BigInteger.valueOf(price)).divide(M).toString()
    }
}
