/*
 * Navigates to the same sell route as GoSalesClick, but as a callback that needs no view.
 */
package com.calnetec.app.screens

internal class GoSalesPanel(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/sell?sales=1")
}
