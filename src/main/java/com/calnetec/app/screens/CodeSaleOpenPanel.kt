/*
 * A click handler that opens the panel sell path with the sales=1 query.
 */
package com.calnetec.app.screens

import android.view.View

internal class CodeSaleOpenPanel(private val screen: Screen) : (View) -> Unit {
    override fun invoke(v: View) = screen.act.open("/panel/sell?sales=1", false)
}
