/*
 * Builds the green continue button for the address step of the withdrawal flow. It passes every
 * captured value unchanged to WithdrawAddressClick, which validates the address and advances the
 * flow. The draft map and the Ref holders are passed by reference, so the click sees later changes
 * made by other handlers.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawAddressButton(private val draft: HashMap<String, String>, private val to: Field, private val memo: Field?, private val refused: Ref.ObjectRef<String>, private val step: Ref.IntRef, private val screen: Screen, private val others: Boolean, private val name: String, private val chain: String, private val daily: Long, private val today: Long, private val decimals: Int, private val memoKind: String, private val net: JSONObject, private val memoName: String, private val v: JSONObject, private val noMemo: String, private val code: String, private val chosen: JSONObject, private val fee: BigDecimal, private val minText: String, private val feeText: String, private val balance: BigDecimal, private val least: BigDecimal) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
        // A new click handler is made each time this dock is built. The handler keeps no state of
        // its own beyond the references it receives.
        dock.button("ادامه", Btn.GREEN,
            onClick = WithdrawAddressClick(draft, to, memo, refused, step, screen, others, name, chain, daily, today, decimals, memoKind, net, memoName, v, noMemo, code, chosen, fee, minText, feeText, balance, least))
    }
}
