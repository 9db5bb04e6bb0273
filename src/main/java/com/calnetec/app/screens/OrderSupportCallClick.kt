package com.calnetec.app.screens

import android.view.View

internal class OrderSupportCallClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        // Starts the support call through the activity rather than the screen.
        More.call(screen.act)
    }
}
