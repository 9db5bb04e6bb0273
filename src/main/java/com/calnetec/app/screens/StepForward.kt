/*
 * Click handler that writes 2 into the shared step ref and draws the transfer view again through
 * Orders.transferDraw without passing repaint.
 */
package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Moves to step two.
internal class StepForward(
    private val step: Ref.IntRef,
    private val dep: Orders.Deposit,
    private val screen: Screen,
    private val id: Long,
    private val open: Boolean,
    private val order: JSONObject,
    private val detail: JSONObject,
    private val company: Boolean
) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        // The step is written first, because transferDraw receives this same IntRef.
        step.element = 2
        Orders.transferDraw(dep, step, screen, id, open, order, detail, company)
    }
}
