package com.calnetec.app.screens

/** به صفحهٔ «کارت‌های من» (/panel/cards) می‌رود. */
internal class OrdersPayPartCardsLink(
    private val screen: Screen,
) : () -> Unit {
    /**
     * This navigates to a fixed path and carries no deposit state.
     */
    override fun invoke() { screen.go("/panel/cards") }
}
