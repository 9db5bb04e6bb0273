/*
 * A click handler that opens the support route through the screen's activity.
 */
package com.calnetec.app.screens

import android.view.View

internal class CodeSaleOpenSupport(private val screen: Screen) : (View) -> Unit {
    override fun invoke(v: View) = screen.act.open("app:support")
}
