/*
 * A retry click handler that opens the same sales listing path as CodeSaleOpenPanel.
 */
package com.calnetec.app.screens

import android.view.View

internal class CodeSaleRetryAction(private val screen: Screen, private val code: String) : (View) -> Unit {
    override fun invoke(v: View) = screen.act.open("/panel/sell?sales=1", false)
}
