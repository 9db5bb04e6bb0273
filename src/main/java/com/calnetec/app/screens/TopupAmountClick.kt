/*
 * Validates the amount entered in the draft when the continue button is clicked. On refusal it
 * repaints the amount step with the message and shakes the field. On success it advances the
 * shared step to 2 and redraws the top-up flow.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TopupAmountClick(
    private val draft: HashMap<String, String>,
    private val refused: Ref.ObjectRef<String>,
    private val min: Long,
    private val limits: JSONObject,
    private val max: Long,
    private val amount: AmountView,
    private val step: Ref.IntRef,
    private val meter: Ref.ObjectRef<Meter?>,
    private val range: Ref.ObjectRef<TextView>,
    private val screen: Screen,
    private val company: Boolean,
    private val dep: Orders.Deposit,
    private val cardMax: Long,
) : Function1<View, Unit> {
    override fun invoke(b: View) {
        // A missing "toman" entry, or text that does not parse as a Long (for example a number
        // with separators), becomes 0 and is refused as empty.
        val t = draft["toman"]?.toLongOrNull() ?: 0L
        // The checks run in order and the first match wins; a min or max of 0 or less turns that
        // bound off. Example: with min 50000 and max 0, an entry of 30000 gets the minimum message
        // and 9000000 passes. The messages show the limits JSON's "Min" and "Max" text, not the
        // min and max Long values.
        refused.element = when {
            t <= 0L -> "مبلغ واریز را وارد کنید."
            min > 0 && t < min -> "کمترین مبلغ هر واریز ${str(limits, "Min")} تومان است."
            max > 0 && t > max -> "بیشترین مبلغ هر واریز ${str(limits, "Max")} تومان است."
            else -> ""
        }
        // An empty message means the amount was accepted; a refusal leaves step unchanged.
        if (refused.element.isNotEmpty()) {
            TopupPaint.paint(draft, amount, meter, max, min, range, refused)
            Kit.shake(amount)
        } else {
            // step is set before topupDraw so the redraw renders step 2, and refused is already
            // empty at this point.
            step.element = 2
            Wallet.topupDraw(draft, step, screen, company, refused, dep, cardMax, limits, max, min)
        }
    }
}
