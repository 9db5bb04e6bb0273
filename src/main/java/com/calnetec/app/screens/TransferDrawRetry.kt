/*
 * Writes 1 into the shared step ref, draws the transfer view again through Orders.transferDraw
 * without passing repaint, and returns true.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Goes back to step one and redraws.
internal class TransferDrawRetry(
    private val step: Ref.IntRef,
    private val dep: Orders.Deposit,
    private val screen: Screen,
    private val id: Long,
    private val open: Boolean,
    private val order: JSONObject,
    private val detail: JSONObject,
    private val company: Boolean
) : () -> Boolean
{
    override fun invoke(): Boolean
    {
        // Writing into the shared IntRef moves every holder of this ref back to step one.
        step.element = 1
        Orders.transferDraw(dep, step, screen, id, open, order, detail, company)

        // The result does not depend on the draw; it is always true.
        return true
    }
}
