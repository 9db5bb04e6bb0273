/*
 * Fills a summary layout with three rows for a withdrawal: the requested amount, the daily
 * withdrawal cap and what the user has already withdrawn today, each followed by the toman unit.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class WithdrawAmountSummary(private val toman: String, private val reply: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
                // Only the amount row takes the caller's toman string through Fa.group and passes
                // true; the other two rows use reply's Daily and Today text as it stands.
                kv(summary, "مبلغ برداشت",
                    Fa.group(toman) + " تومان", true, line = false)
                kv(summary, "سقف برداشت روزانه",
                    str(reply, "Daily") + " تومان", line = false)
                kv(summary, "برداشت امروز شما",
                    str(reply, "Today") + " تومان", line = false)
            }
}
