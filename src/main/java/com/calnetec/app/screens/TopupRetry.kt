/*
 * Retry action that clears the refusal message and redraws the top-up flow, leaving the shared
 * step unchanged.
 */
package com.calnetec.app.screens

import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TopupRetry(
    private val refused: Ref.ObjectRef<String>,
    private val draft: HashMap<String, String>,
    private val step: Ref.IntRef,
    private val screen: Screen,
    private val company: Boolean,
    private val dep: Orders.Deposit,
    private val cardMax: Long,
    private val limits: JSONObject,
    private val max: Long,
    private val min: Long,
) : Function0<Unit> {
    override fun invoke() {
        refused.element = ""
        // Unlike the click handlers, this call passes forward = true to topupDraw.
        Wallet.topupDraw(draft, step, screen, company, refused, dep, cardMax, limits, max, min, forward = true)
    }
}
