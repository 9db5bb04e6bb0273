/*
 * Adds one wallet-balance row to a summary layout by reading the reply's Balance field and
 * appending the toman unit, with line = false like the other withdraw summaries.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class WithdrawBalanceRow(private val reply: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
            kv(
                summary,
                "موجودی کیف پول",
                str(reply, "Balance") + " تومان",
                line = false,
            )
        }
}
