/*
 * Back handler for the withdrawal flow. It moves the shared step counter back by one and redraws.
 * It leaves the flow only from the first step.
 */
package com.calnetec.app.screens

import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawBackAction(private val refused: Ref.ObjectRef<String>, private val step: Ref.IntRef, private val thisStage: Screen, private val draft: HashMap<String, String>, private val screen: Screen, private val others: Boolean, private val name: String, private val chain: String, private val daily: Long, private val today: Long, private val decimals: Int, private val memoKind: String, private val net: JSONObject, private val memoName: String, private val v: JSONObject, private val noMemo: String, private val code: String, private val chosen: JSONObject, private val fee: BigDecimal, private val minText: String, private val feeText: String, private val balance: BigDecimal, private val least: BigDecimal) : () -> Boolean {
  override fun invoke(): Boolean {
            // The refusal message is cleared on every call, whichever branch follows.
            refused.element = ""
            // From step 3 the counter drops to 2, the draw is redone and true is returned. At step
            // 1 the saved coinout draft is dropped and false is returned.
            if (step.element > 1) {
                step.element -= 1
                Coins.withdrawDraw(draft, step, screen, others, name, chain, daily, today, refused,
                    decimals, memoKind, net, memoName, v, noMemo, code, chosen, fee, minText, feeText,
                    balance, least)
                return true
            }
            Drafts.drop(thisStage.act, "coinout")
            return false
        }
}
