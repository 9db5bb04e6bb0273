/*
 * Adds the green button the user presses after making the transfer; its label says the deposit is
 * done and asks to go to the next step. The button wraps a TopupNextStepClick built from the same
 * captured state, so a click advances the shared step ref and redraws the top-up flow.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TopupNextStepButton(
    private val step: Ref.IntRef,
    private val refused: Ref.ObjectRef<String>,
    private val draft: HashMap<String, String>,
    private val screen: Screen,
    private val company: Boolean,
    private val dep: Orders.Deposit,
    private val cardMax: Long,
    private val limits: JSONObject,
    private val max: Long,
    private val min: Long,
) : Function1<LinearLayout, Unit> {
    override fun invoke(d: LinearLayout) {
        // Arguments are positional and mirror TopupNextStepClick's order, with max before min.
        // That order differs from TopupAmountButton's, so an argument list copied between these
        // builders needs checking.
        d.button(
            "واریز کردم، برو قدم بعد",
            Btn.GREEN,
            onClick = TopupNextStepClick(
                        step,
                        refused,
                        draft,
                        screen,
                        company,
                        dep,
                        cardMax,
                        limits,
                        max,
                        min
                    )
        )
    }
}
