/*
 * Click handler for the address step. It saves the typed address and memo into the draft and
 * rejects an empty address on the field itself. Otherwise it clears any earlier refusal message,
 * sets the shared step to 3 and redraws the withdrawal through Coins.withdrawDraw.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.ui.Field
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawAddressClick(private val draft: HashMap<String, String>, private val to: Field, private val memo: Field?, private val refused: Ref.ObjectRef<String>, private val step: Ref.IntRef, private val screen: Screen, private val others: Boolean, private val name: String, private val chain: String, private val daily: Long, private val today: Long, private val decimals: Int, private val memoKind: String, private val net: JSONObject, private val memoName: String, private val v: JSONObject, private val noMemo: String, private val code: String, private val chosen: JSONObject, private val fee: BigDecimal, private val minText: String, private val feeText: String, private val balance: BigDecimal, private val least: BigDecimal) : (View) -> Unit {
  override fun invoke(it: View) {
        // Both values are stored before the check, so what the user typed survives a redraw even
        // when the address is rejected. When there is no memo field, an empty string is stored.
        draft["address"] = to.value
        draft["memo"] = memo?.value.orEmpty()
        if (to.value.isEmpty()) {
            to.error("آدرس کیف پول مقصد را وارد کنید.")
            return
        }
        // Clearing the refusal first keeps an old amount message from carrying over into step 3.
        refused.element = ""
        step.element = 3
        Coins.withdrawDraw(draft, step, screen, others, name, chain, daily, today, refused,
            decimals, memoKind, net, memoName, v, noMemo, code, chosen, fee, minText, feeText,
            balance, least)
    }
}
