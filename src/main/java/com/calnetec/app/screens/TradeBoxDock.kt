/*
 * Fills the dock with one submit button and keeps it in go. On click it refuses without a live
 * price and shakes the amount box on unready input. Otherwise it posts side, coin, the unit choice
 * and the typed value to /panel/trade. Only the field matching the chosen unit carries the input;
 * the other is sent blank.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref

internal class TradeBoxDock(
    private val go: Ref.ObjectRef<TextView?>, private val sell: Boolean, private val priced: Boolean,
    private val s: Screen, private val name: String, private val amount: AmountView, private val side: String,
    private val code: String, private val by: Ref.ObjectRef<String>, private val typed: Ref.ObjectRef<String>,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // Stored in go so later repaints, such as TradeBoxPaint, can change this button's alpha as
        // input changes.
        go.element = dock.button("دریافت قیمت", if (sell) Btn.SELL else Btn.GREEN, onClick = { btn ->
            /* بدون قیمت لحظه‌ای، معامله ارسال نمی‌شود. */
            if (!priced) {
                s.act.toast("قیمت لحظه‌ای $name در دسترس نیست. تا قیمت به‌روز نشود معامله‌ای انجام نمی‌شود.")
                return@button
            }
            /* ورودی ناآماده: فقط لرزش کادر مبلغ. */
            if (!Trade.ready(typed)) { Kit.shake(amount); return@button }
            val trade = LinkedHashMap<String, String>()
            trade["side"] = side
            trade["coin"] = code
            trade[""] = by.element
            trade["toman"] = if (by.element == "toman") typed.element else ""
            trade["amount"] = if (by.element == "amount") typed.element.trimEnd(*charArrayOf()) else ""
            s.post("/panel/trade", trade, btn as TextView)
        })
        // Initial dimming only: the click checks above run whatever the alpha is.
        go.element?.alpha = if (Trade.ready(typed)) 1f else 0.6f
    }
}
