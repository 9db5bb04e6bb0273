/*
 * Fills a summary layout with label-value rows for one trade, read from a JSON trade object and a
 * state string. The sell and buy branches each choose a row's label by state and fall back to a
 * generic label for any other state. They then show fields such as Amount, Price, Toman, Qty and
 * Fee. Unless the trade is quoted, timestamp rows follow the figures.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class TradeSummaryBlock(
    private val state: String,
    private val sell: Boolean,
    private val t: JSONObject,
    private val amount: String,
    private val name: String,
    private val look: Look,
    private val quoted: Boolean
) : (LinearLayout) -> Unit {
    /**
     * Because the class implements a function type, an instance can be passed wherever a
     * layout-filling lambda is expected, and rows appear in call order.
     */
    override fun invoke(summary: LinearLayout) {
        val sm = summary
        val st = state
        val tt = t
        val amt = amount
        val assetName = name
        val lk = look

        // A failed or expired trade shows its final amount in plain ink rather than green.
        val ended = st == "failed" || st == "expired"

        if (sell) {
            sm.kv(when (st) {
                "action" -> "از موجودی ارز شما کم شد"; "quoted" -> "می\u200cفروشید"; "placing" -> "از موجودی ارز شما کم شد"; "done" -> "فروختید"; else -> "مقدار فروش"
            }, Trade.viewFig(str(tt, "Amount"), amt), bold = st == "quoted")
            sm.kv("قیمت هر $assetName", Trade.viewFig(str(tt, "Price"), "تومان"), ltr = false)
            sm.kv(when (st) {
                "action" -> "می\u200cگیرید"; "quoted" -> "می\u200cگیرید"; "placing" -> "می\u200cگیرید"; "done" -> "به کیف پول شما اضافه شد"; else -> "مبلغ فروش"
            }, Trade.viewFig(str(tt, "Toman"), "تومان"), bold = true, color = if (ended) lk.ink else lk.greenText, ltr = false)
        } else {
            // The unit suffix for the paid amount gains a wallet note only in the quoted and done
            // states.
            sm.kv(when (st) {
                "action" -> "از کیف پول شما کم شد"; "quoted" -> "می\u200cپردازید"; "placing" -> "از کیف پول شما کم شد"; "done" -> "پرداختید"; else -> "مبلغ خرید"
            }, Trade.viewFig(str(tt, "Toman"),
                "تومان" + if (st == "quoted" || st == "done") " · از کیف پول" else ""), bold = st == "quoted", ltr = false)
            sm.kv("قیمت هر $assetName", Trade.viewFig(str(tt, "Price"), "تومان"), ltr = false)
            sm.kv("مقدار خرید", Trade.viewFig(str(tt, "Qty"), amt))
            // The fee row appears only when HasFee is set, and its figure uses the asset unit.
            if (flag(tt, "HasFee")) sm.kv("کارمزد معامله", Trade.viewFig(str(tt, "Fee"), amt))
            sm.kv(when (st) {
                "action" -> "می\u200cگیرید"; "quoted" -> "می\u200cگیرید"; "placing" -> "می\u200cگیرید"; "done" -> "به موجودی ارز شما اضافه شد"; else -> "مقدار پس از کارمزد"
            }, Trade.viewFig(str(tt, "Amount"), amt), bold = true, color = if (ended) lk.ink else lk.greenText)
        }
        if (!quoted) {
            sm.kv("زمان", time(tt, "Created"), ltr = false)
            val done = time(tt, "DoneAt")
            // The end time shows only when it is present and differs from the creation time.
            if (done.isNotEmpty() && done != time(tt, "Created")) sm.kv("پایان", done, ltr = false)
        }
    }
}
