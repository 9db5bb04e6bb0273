/*
 * Orders triples by their Long second value, largest first.
 */
package com.calnetec.app.screens

/** پرارزش‌ترین اول. */
internal class CoinSortComparator<T> : Comparator<Triple<String, Long, Int>> {
    /**
     * Swapped arguments make the order descending.
     */
    override fun compare(a: Triple<String, Long, Int>, b: Triple<String, Long, Int>) =
            compareValues(b.second, a.second)
}
