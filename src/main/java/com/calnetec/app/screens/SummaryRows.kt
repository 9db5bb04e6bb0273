/*
 * Adds up to three key-value rows to the summary, each with line = false. The amount row comes
 * from Toman and the deposit's kind label. A source row appears only when cardNow is non-null, and
 * a destination row only when accountNow is non-null.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import org.json.JSONObject

// The amount, the source and the destination.
internal class SummaryRows(
    private val detail: JSONObject,
    private val dep: Orders.Deposit,
    private val company: Boolean
) : (LinearLayout) -> Unit
{
    override fun invoke(summary: LinearLayout)
    {
        summary.kv(
            "مبلغ واریز", str(detail, "Toman") + " تومان · " + dep.kindLabel, line = false
        )

        dep.cardNow()?.let {
            // For company orders the source label changes; the value always comes from the card's
            // Option field.
            summary.kv(
                if (company) "از حساب شرکت" else "از",
                str(it, "Option"), line = false
            )
        }

        dep.accountNow()?.let {
            // The destination row shows only the account's Bank field.
            summary.kv("به حساب", str(it, "Bank"), line = false)
        }
    }
}
