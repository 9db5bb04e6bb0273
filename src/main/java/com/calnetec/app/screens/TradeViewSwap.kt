/*
 * Click handler that opens the trade panel path with false.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeViewSwap(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) { s.act.open("/panel/trade", false) }
}
