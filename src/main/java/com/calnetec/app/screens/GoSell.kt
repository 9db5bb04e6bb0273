/*
 * Click handler that navigates to the sell side of the trade page for this coin code.
 */
package com.calnetec.app.screens

import android.view.View

internal class GoSell(private val screen: Screen, private val code: String) : (View) -> Unit {
    override fun invoke(v: View) {
        screen.go("/panel/trade?side=sell&coin=$code")
    }
}
