/*
 * Click handler that moves the top-up flow to step 3 and redraws it through Wallet.topupDraw with
 * the shared draft, refs and limits.
 */
package com.calnetec.app.screens

import android.view.View
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TopupNextStepClick(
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
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        step.element = 3
        // refused is cleared before the redraw, so step 3 starts without a refusal message carried
        // over from an earlier step.
        refused.element = ""
        Wallet.topupDraw(draft, step, screen, company, refused, dep, cardMax, limits, max, min)
    }
}
