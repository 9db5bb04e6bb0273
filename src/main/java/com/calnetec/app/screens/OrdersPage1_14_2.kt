package com.calnetec.app.screens

import android.view.View

internal class OrdersPage1_14_2(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        // Same target as the other buy-again handlers: act.reset to /panel/buy.
        screen.act.reset("/panel/buy")
    }
}
