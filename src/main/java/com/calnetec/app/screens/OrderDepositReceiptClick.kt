/*
 * Click handler that navigates the screen to this order id's receipt path.
 */
package com.calnetec.app.screens

import android.view.View

internal class OrderDepositReceiptClick(private val screen: Screen, private val id: Long) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.go("/panel/orders/$id/receipt")
    }
}
