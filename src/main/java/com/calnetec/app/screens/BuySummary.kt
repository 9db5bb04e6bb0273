/*
 * Writes the price summary rows for an order into a layout. It first shows what the buyer pays and
 * the unit price. It then picks fee and received rows from one of four cases: kept as balance,
 * delivery, voucher way, or plain network send. Missing fees or reported problems show the dash
 * placeholder instead of a number.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.kv
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Price summary — the order amount, then what the chosen method adds and
 * what reaches the buyer, with the keep and delivery variants handled. */
internal class BuySummary(private val hasTransfer: Boolean, private val method: Ref.ObjectRef<String>, private val byToman: Boolean, private val v: JSONObject, private val short: String, private val keep: Boolean, private val dash: String, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val pick: JSONObject, private val way: String, private val code: String, private val cur: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        val sv = summary
        // The pay label uses the transfer wording only when transfer is offered and chosen. The
        // toman amount is marked approximate unless the order was entered in toman.
        sv.kv(if (hasTransfer && method.element == "transfer") "واریز می‌کنید" else "می‌پردازید", (if (!byToman) "حدود " else "") + str(v, "Toman") + " تومان")
        sv.kv("قیمت هر " + short, str(v, "Price") + " تومان")
        if (keep) {
        sv.kv("کارمزد شبکه", dash)
        sv.kv("به موجودی ارز شما اضافه می‌شود", if (str(v, "KeepProblem").isNotEmpty())
            dash
        else
            "حدود " + str(v, "Amount") + " " + short, true, Kit.look.greenText, false)
        } else if (deliver) {
        // Send and voucher read different fee keys from the picked network; any other delivery
        // leaves the fee empty, so the dash is shown.
        val f = if (delivery.element == "send") str(pick, "Fee") else if (delivery.element == "voucher") str(pick, "VFee") else ""
        sv.kv("کارمزد", if (f.isEmpty()) dash else "$f UUSD")
        // A received amount appears only when the matching problem field is empty, for example
        // send with no Problem shows Receive.
        val recv = when {
            delivery.element == "send" && str(pick, "Problem").isEmpty() -> str(pick, "Receive")
            delivery.element == "voucher" && str(pick, "VProblem").isEmpty() -> str(pick, "VReceive")
            else -> ""
        }
        sv.kv(if (delivery.element == "voucher") "دریافتی شما" else "به کیف پول شما می‌رسد", if (recv.isEmpty()) dash else "حدود $recv UUSD", true, Kit.look.greenText, false)
        } else if (way == "voucher") {
        // The voucher fee is shown only when the picked network's Voucher flag is set.
        val vf = if (flag(pick, "Voucher")) str(pick, "VFee") else ""
        sv.kv("کارمزد", if (vf.isEmpty()) dash else "$vf $code")
        sv.kv("دریافتی شما", if (str(v, "WayProblem").isNotEmpty()) dash else "حدود " + str(pick, "VReceive") + " " + code, true, Kit.look.greenText, false)
        } else {
        sv.kv("کارمزد شبکه", if (str(cur, "Fee").isEmpty()) dash else str(cur, "Fee") + " " + short)
        sv.kv("به کیف پول شما می‌رسد", if (str(cur, "Problem").isNotEmpty()) dash else "حدود " + str(cur, "Receive") + " " + short, true, Kit.look.greenText, false)
        }
    }
}
