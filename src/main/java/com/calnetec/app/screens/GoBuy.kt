/*
 * Click handler that navigates to the buy page for the asset code and ignores the view.
 */
package com.calnetec.app.screens

import android.view.View

internal class GoBuy(private val screen: Screen, private val code: String) : (View) -> Unit {
    override fun invoke(v: View) {
        screen.go("/panel/buy?asset=$code")
    }
}
