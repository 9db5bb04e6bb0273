/*
 * Checks the drafted withdrawal amount when Continue is tapped and either shows a refusal or moves
 * the shared step to 2. The refusal text, step and repaint function are Ref objects shared with
 * the rest of the screen, so changes made here are seen there.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Kit
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Continue: a refused amount repaints and shakes the figure, otherwise step 2 is drawn.
internal class WithdrawContinueHandler(
    private val refused: Ref.ObjectRef<String>,
    private val draft: HashMap<String, String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val amount: AmountView,
    private val step: Ref.IntRef,
    private val balance: Long,
    private val v: JSONObject,
    private val min: Long,
    private val daily: Long,
    private val today: Long,
    private val capSaid: String,
    private val to: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val company: Boolean,
    private val ibans: List<JSONObject>,
    private val rule: String,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // A missing or non-numeric draft counts as 0.
        val value = (draft["toman"])?.toLongOrNull() ?: 0L
        // An empty string from amountProblem means the amount is accepted.
        refused.element = amountProblem(balance, v, min, daily, today, capSaid, value)
        if (refused.element.isNotEmpty()) {
            paint.element()
            Kit.shake(amount)
        } else { step.element = 2; draw(draft, step, to, screen, refused, company, ibans, rule, v, balance, daily, today, min, capSaid) }
    }
}
