/*
 * Click handler that posts an empty body to this order's pay path.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal class OrderResumePayClick(private val screen: Screen, private val id: Long) : (View) -> Unit {
    override fun invoke(b: View) {
        // The clicked view is cast to TextView, so attaching this handler to any other view type
        // throws ClassCastException.
        screen.post("/panel/orders/$id/pay", emptyMap(), b as TextView )
    }
}
