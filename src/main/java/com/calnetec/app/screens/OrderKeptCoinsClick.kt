/*
 * Click handler that navigates the screen to the coins panel path.
 */
package com.calnetec.app.screens

import android.view.View

internal class OrderKeptCoinsClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.go("/panel/coins")
    }
}
