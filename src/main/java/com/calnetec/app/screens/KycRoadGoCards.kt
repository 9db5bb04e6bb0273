/*
 * Click handler that navigates the screen to the bank cards path.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadGoCards(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.go("/panel/cards")
    }
}
