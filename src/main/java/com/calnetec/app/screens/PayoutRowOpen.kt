/*
 * Opens the withdraw detail page for one payout row, using its ID.
 */
package com.calnetec.app.screens

internal class PayoutRowOpen(
    private val screen: Screen,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        screen.go("/panel/coins/withdraw/$id")
    }
}
