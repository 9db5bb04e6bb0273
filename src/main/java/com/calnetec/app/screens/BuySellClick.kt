/*
 * Click listener that opens the sell panel; the clicked view is ignored.
 */
package com.calnetec.app.screens

import android.view.View

/** Sell button: opens `/panel/sell`. */
internal class BuySellClick(
    private val screen: Screen,
) : (View) -> Unit {
    override fun invoke(it: View) = screen.act.open("/panel/sell", false)
}
