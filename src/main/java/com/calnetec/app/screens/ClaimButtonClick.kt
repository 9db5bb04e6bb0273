/*
 * Works as a click handler that hands the claim path for the order, an empty map and the clicked
 * view to dep.send.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import kotlin.collections.emptyMap

// Sends the claim for this order.
internal class ClaimButtonClick(
    private val dep: Orders.Deposit,
    private val id: Long
) : (View) -> Unit
{
    override fun invoke(b: View)
    {
        // The cast throws ClassCastException unless the handler is attached to a TextView.
        dep.send("/panel/orders/$id/claim", emptyMap(), b as TextView)
    }
}
