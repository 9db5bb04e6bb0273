/*
 * On click, navigates the screen to the sell panel with sales=1.
 */
package com.calnetec.app.screens

import android.view.View

internal class GoSalesClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) = screen.go("/panel/sell?sales=1")
}
