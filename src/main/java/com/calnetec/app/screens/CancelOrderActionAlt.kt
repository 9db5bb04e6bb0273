/*
 * Removes the saved draft for the deposit's slot in the screen's act, then posts an empty-body
 * cancel request whose path includes the order id.
 */
package com.calnetec.app.screens

import kotlin.collections.emptyMap

// Cancels the order and drops its draft.
internal class CancelOrderActionAlt(
    private val stage: Screen,
    private val dep: Orders.Deposit,
    private val id: Long
) : () -> Unit
{
    override fun invoke()
    {
        Drafts.drop(stage.act, dep.slot)

        stage.post("/panel/orders/" + id + "/cancel", emptyMap())
    }
}
