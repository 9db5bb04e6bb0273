/*
 * Click handler for the amount step. It asks Coins.withdrawAmountProblem for a refusal message
 * based on balance, name, fee, minimum, code and draft. It then either shows that message or
 * stores the amount and moves to step 2.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Kit
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawContinueClick(private val refused: Ref.ObjectRef<String>, private val paint: Ref.ObjectRef<() -> Unit>, private val amount: AmountView, private val draft: HashMap<String, String>, private val step: Ref.IntRef, private val balance: BigDecimal, private val name: String, private val fee: BigDecimal, private val feeText: String, private val least: BigDecimal, private val minText: String, private val code: String, private val screen: Screen, private val others: Boolean, private val chain: String, private val daily: Long, private val today: Long, private val decimals: Int, private val memoKind: String, private val net: JSONObject, private val memoName: String, private val v: JSONObject, private val noMemo: String, private val chosen: JSONObject) : (View) -> Unit {
  override fun invoke(it: View) {
        // The result is kept in the shared holder whether or not it is empty. An empty string
        // means the amount passed, so an earlier refusal is cleared once the amount is accepted.
        refused.element = Coins.withdrawAmountProblem(
            balance, name, fee, feeText, least, minText, code, draft)
        if (refused.element.isNotEmpty()) {
            // On refusal, the shared paint function is called and the amount view is shaken. The
            // non-null assertion throws if paint was never set, and the step stays unchanged.
            paint.element!!()
            Kit.shake(amount)
            return
        }
        // The draft's amount entry is replaced by the result of Coins.withdrawTyped before the
        // address step is drawn.
        draft["amount"] = Coins.withdrawTyped(draft)
        step.element = 2
        Coins.withdrawDraw(draft, step, screen, others, name, chain, daily, today, refused,
            decimals, memoKind, net, memoName, v, noMemo, code, chosen, fee, minText, feeText,
            balance, least)
    }
}
