/*
 * Fills a summary layout with two rows: the amount being sold and its approximate price in toman.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.kv

class SoldSummaryBlock(private val typed: String, private val code: String, private val est: String) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        // The unit label comes from Sell.unit(code) and follows the amount after Fa.group has
        // formatted it.
        summary.kv("می\u200cفروشید",Fa.group(typed)+" "+Sell.unit(code),mono = false)
        summary.kv("مبلغ تقریبی",Fa.group(est)+" تومان",strong = true,mono = false)
    }
}
