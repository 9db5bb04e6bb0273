/*
 * Click handler that resets the activity to the buy panel path.
 */
package com.calnetec.app.screens

import android.view.View

internal class OrderDoneBuyAgainClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.act.reset("/panel/buy")
    }
}
