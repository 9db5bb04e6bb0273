/*
 * Adds the green Continue button to a dock and passes all the withdrawal state through to its
 * click handler.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The constructor matches WithdrawContinueHandler's field for field, so state added to that
 * handler must be added here too.
 */
internal class WithdrawContinueRow(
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
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The handler receives the same Ref objects, so its changes to step and refusal reach the
        // rest of the screen.
        button(
            dock, "ادامه", Btn.GREEN,
            onClick = WithdrawContinueHandler(refused, draft, paint, amount, step, balance, v, min, daily, today, capSaid, to, screen, company, ibans, rule),
        )
    }
}
