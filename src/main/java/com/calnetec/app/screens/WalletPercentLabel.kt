/*
 * Turns a labelled amount into text giving its share of total as a whole percent.
 */
package com.calnetec.app.screens

internal class WalletPercentLabel(private val total: Long) :
    (Triple<String, Long, Int>) -> CharSequence {

    override fun invoke(it: Triple<String, Long, Int>): CharSequence {
        // For example, 25 of a total of 200 gives 12.5, which Math.round rounds up to 13. A zero
        // total with a zero share gives NaN, which rounds to 0.
        val percent = Math.round(it.second.toDouble() * 100.0 / total)
        return "${it.first} $percent درصد"
    }
}
