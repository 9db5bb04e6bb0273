/*
 * Click handler that sends the screen to the receipt route of the top-up with the given id.
 */
package com.calnetec.app.screens

import android.view.View

internal class ReceiptClick(
    private val screen: Screen,
    private val id: Long,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        screen.go("/panel/wallet/topups/$id/receipt")
    }
}
