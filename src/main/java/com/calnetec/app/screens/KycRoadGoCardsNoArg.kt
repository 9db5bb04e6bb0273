/*
 * No-argument callback that navigates the screen to the bank cards path.
 */
package com.calnetec.app.screens

private class KycRoadGoCardsNoArg(private val s: Screen) : () -> Unit {
    override fun invoke() {
        s.go("/panel/cards")
    }
}
