/*
 * Click handler that sends the screen to the bank cards route, /panel/cards.
 */
package com.calnetec.app.screens

import android.view.View

internal class WithdrawCardsClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(view: View) {
            screen.go("/panel/cards")
        }
}
