/*
 * Click handler that navigates the screen to the coins panel path.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeDrawCoinsClick(private val stage: Screen) : (View) -> Unit {
    override fun invoke(it: View) { stage.go("/panel/coins") }
}
