/*
 * Adds the green continue button of the top-up amount step to a layout. Each call builds a new
 * TopupAmountClick and hands it every captured value unchanged. The draft map and the refs are
 * therefore shared objects: what the click writes into step, refused or the draft is seen by the
 * code that built this button.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.button
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TopupAmountButton(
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
) : Function1<LinearLayout, Unit> {
    override fun invoke(d: LinearLayout) {
        // Arguments are positional and follow TopupAmountClick's parameter order, which matches
        // this class's field order exactly; min, max and cardMax are all Long, so swapping two of
        // them would still compile.
        d.button(
            "ادامه",
            Btn.GREEN,
            onClick = TopupAmountClick(
                        draft,
                        refused,
                        min,
                        limits,
                        max,
                        amount,
                        step,
                        meter,
                        range,
                        screen,
                        company,
                        dep,
                        cardMax
                    )
        )
    }
}
