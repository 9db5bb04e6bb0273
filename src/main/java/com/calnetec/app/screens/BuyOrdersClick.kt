package com.calnetec.app.screens

/** Orders shortcut: goes to `/panel/orders`. */
internal class BuyOrdersClick(
    private val screen: Screen,
) : () -> Unit {
    /**
     * Navigates through screen.go, unlike the sell button, which uses act.open.
     */
    override fun invoke() = screen.go("/panel/orders")
}
