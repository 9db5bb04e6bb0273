/*
 * Builds the green continue button for the amount step. It passes the amount view, the shared
 * refusal and repaint holders, the draft and all withdrawal parameters unchanged to
 * WithdrawContinueClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawContinueButton(private val refused: Ref.ObjectRef<String>, private val paint: Ref.ObjectRef<() -> Unit>, private val amount: AmountView, private val draft: HashMap<String, String>, private val step: Ref.IntRef, private val balance: BigDecimal, private val name: String, private val fee: BigDecimal, private val feeText: String, private val least: BigDecimal, private val minText: String, private val code: String, private val screen: Screen, private val others: Boolean, private val chain: String, private val daily: Long, private val today: Long, private val decimals: Int, private val memoKind: String, private val net: JSONObject, private val memoName: String, private val v: JSONObject, private val noMemo: String, private val chosen: JSONObject) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
        // Because refused, paint and step are Ref holders, the click reads their values when
        // tapped, not when the button is built. By the time of the tap, paint must already hold a
        // function.
        dock.button("ادامه", Btn.GREEN,
            onClick = WithdrawContinueClick(refused, paint, amount, draft, step, balance, name, fee, feeText, least, minText, code, screen, others, chain, daily, today, decimals, memoKind, net, memoName, v, noMemo, chosen))
    }
}
