package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.str
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Meter
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Repaint the amount readout, validation line, usage and meter from the draft.
internal class WithdrawRefresh(
    private val draft: HashMap<String, String>,
    private val amount: AmountView,
    private val refused: Ref.ObjectRef<String>,
    private val line: TextView,
    private val look: Look,
    private val v: JSONObject,
    private val used: Ref.ObjectRef<TextView>,
    private val meter: Meter,
    private val daily: Long,
    private val today: Long,
    private val balance: Long,
    private val min: Long,
    private val capSaid: String,
) : () -> Unit {
    override fun invoke() {
        val toman = draft["toman"] ?: ""
        // A missing or non-numeric draft counts as 0.
        val value = toman.toLongOrNull() ?: 0L
        amount.show(
            if (toman.isEmpty()) "" else Fa.group(toman),
            "تومان",
            if (value > 0) "${Fa.words(value)} تومان" else "",
            "",
        )
        // A refusal is shown in red; otherwise the minimum hint, in warning colour when the amount has a problem.
        if (refused.element.isNotEmpty()) {
            line.text = refused.element; line.setTextColor(look.redText)
        } else {
            line.text = "کمترین ${str(v, "Min")} تومان، یا همهٔ موجودی"
            // Only a positive amount that amountProblem rejects turns the hint to warning colour.
            // An empty amount stays muted.
            val aside = value <= 0 || amountProblem(balance, v, min, daily, today, capSaid, value).isEmpty()
            line.setTextColor(if (aside) look.mut else look.warnText)
        }
        // The daily limit, as text and as a meter fill including the current amount.
        used.element.text = Kit.figure("${str(v, "Today")} از ${str(v, "Daily")} تومان", look.mut, 1f)
        used.element.contentDescription = "برداشت امروز ${str(v, "Today")} تومان از سقف ${str(v, "Daily")} تومان"
        // The fill includes the pending amount. With today 200, value 300 and daily 1000 it is
        // 0.5. It can exceed 1 over the cap, and a daily of 0 gives 0 instead of dividing by zero.
        meter.share = if (daily > 0) (today + value).toFloat() / daily else 0f
    }
}
