package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Back press: returns to the previous step, or drops the saved draft on the first step. */
internal class WalletTopupBackStep(
    val step: Ref.IntRef,
    val refused: Ref.ObjectRef<String>,
    val thisStage: Screen,
    val draft: HashMap<String, String>,
    val s: Screen,
    val company: Boolean,
    val dep: Orders.Deposit,
    val cardMax: Long,
    val v: JSONObject,
    val max: Long,
    val min: Long,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Steps count from 1. Any later step moves back one, redraws and returns true so the press
        // is consumed.
        return if (step.element > 1) {
            step.element--
            refused.element = ""
            topupDraw(draft, step, s, company, refused, dep, cardMax, v, max, min)
            true
        } else {
            // On step 1 the saved "topup" draft is discarded, and false reports the press as not
            // handled here.
            Drafts.drop(thisStage.act, "topup"); false
        }
    }
}
