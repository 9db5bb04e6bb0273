/*
 * A no-argument callback that calls Orders.transferDraw with repaint = true and its captured
 * state. It does not touch the step or the deposit first.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Redraws the transfer view.
internal class TransferDrawRedraw(
    private val dep: Orders.Deposit,
    private val step: Ref.IntRef,
    private val screen: Screen,
    private val id: Long,
    private val open: Boolean,
    private val order: JSONObject,
    private val detail: JSONObject,
    private val company: Boolean
) : () -> Unit
{
    override fun invoke()
    {
        Orders.transferDraw(dep, step, screen, id, open, order, detail, company, repaint = true)
    }
}
