/*
 * Fills a summary layout with three rows from the server reply: wallet balance, daily cap and
 * today's withdrawals, each as raw field text plus the toman unit. It matches
 * WithdrawAmountSummary except that the first row shows the balance instead of the requested
 * amount.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class WithdrawSummary(private val reply: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
            kv(summary, "موجودی کیف پول",
                str(reply, "Balance") + " تومان", line = false)
            kv(summary, "سقف برداشت روزانه",
                str(reply, "Daily") + " تومان", line = false)
            kv(summary, "برداشت امروز شما",
                str(reply, "Today") + " تومان", line = false)
        }
}
