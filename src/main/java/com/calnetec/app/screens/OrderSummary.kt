/*
 * Fills the summary container with label/value rows read from the order JSON, always in the same
 * order, each added through kv with last = false. The state string st picks the wording of the
 * amount and receive labels and decides whether the transfer deadline row appears. The kept and
 * voucher flags decide whether the fee row appears, which receive label is used and how delivery
 * is described. Only the delivery-address row gets a click handler, so it can copy the address.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import org.json.JSONObject

/**
 * The summary card: paid amount and price, fee and receive, then how it reaches
 * you (the delivery address row copies the address in one tap), the created time,
 * the transfer deadline while payment is awaited, and the paid/completed times
 * once they are set.
 */
internal class OrderSummary(private val st: String, private val order: JSONObject,
                            private val short: String, private val about: String,
                            private val kept: Boolean, private val voucher: Boolean,
                            private val est: Boolean, private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        // The paid wording is used for exactly four states: completed, paid, sending and
        // needs_action. For any other state, the Transfer flag picks between the two pre-payment
        // labels. For example, quoted with Transfer true gets the transfer label.
        val toPay = if (st == "completed" || st == "paid" || st == "sending" ||
            st == "needs_action") "پرداختید" else if (flag(order, "Transfer")) "مبلغ واریز" else "می‌پردازید"
        // The wallet suffix is appended only when the Wallet flag is set. The if-expression is the
        // last operand of the concatenation.
        summary.kv(toPay, str(order, "Toman") + " تومان" +
            if (flag(order, "Wallet")) " · از کیف پول" else "", last = false)
        summary.kv("قیمت هر $short", about + str(order, "Price") + " تومان", last = false)
        // The fee row is skipped entirely for kept orders. The voucher flag changes only its
        // label.
        if (!kept) summary.kv(if (voucher) "کارمزد" else "کارمزد شبکه",
            str(order, "Fee") + " $short", last = false)
        // The when tests voucher before kept, so an order with both set gets the voucher label.
        // The completed wording applies only when neither flag is set.
        summary.kv(when {
            voucher -> "دریافتی شما"
            kept -> "به موجودی ارز شما"
            st == "completed" -> "رسید"
            else -> "می‌گیرید"
        }, about + str(order, "Receive") + " $short" + if (est) " · تقریبی" else "", last = false)
        // Quote-time estimate, when the order carries one.
        if (flag(order, "Priced")) {
            summary.kv("برآورد پیش‌فاکتور",
                str(order, "EstReceive") + " $short با قیمت " + str(order, "EstPrice"), last = false)
        }
        if (voucher) summary.kv("روش دریافت", "در صفحهٔ همین سفارش", last = false)
        else if (kept) summary.kv("روش دریافت", "نگه‌داری در حساب", last = false)
        else {
            // The address is read once, so the shortened text shown, the accessibility description
            // and the copied value all come from the same full string.
            val addr = str(order, "Address")
            (summary.kv(if (st == "completed") "رسید به" else "می‌رسد به",
                Fa.net(Orders.netCode(str(order, "NetName"))) + " · " + ltr(Fa.short(addr)),
                last = false).parent as? View)?.let { row ->
                // The whole row copies the address on tap.
                row.isClickable = true
                // The description carries the full address, while the visible value is cut down by
                // Fa.short.
                row.contentDescription = "آدرس مقصد ${addr}، برای کپی بزنید"
                // The full address is copied, not the shortened form shown in the row.
                row.setOnClickListener { Kit.copy(context, addr, "آدرس کپی شد") }
            }
        }
        // The created row is added unconditionally, even when time returns an empty string.
        summary.kv("زمان", time(order, "Created"), last = false)
        // The deadline row needs three things at once: the Transfer flag, a non-empty deadline and
        // the awaiting_payment state.
        if (flag(order, "Transfer") && time(order, "Deadline").isNotEmpty() &&
            st == "awaiting_payment") summary.kv("مهلت واریز", time(order, "Deadline"), last = false)
        // The paid and completed rows depend only on their time being non-empty, not on st.
        if (time(order, "Paid").isNotEmpty()) summary.kv(if (flag(order, "Transfer")) "تأیید واریز" else "پرداخت", time(order, "Paid"), last = false)
        if (time(order, "Completed").isNotEmpty()) summary.kv("انجام", time(order, "Completed"), last = false)
    }
}
