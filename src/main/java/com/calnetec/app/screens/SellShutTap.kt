/*
 * Tap handler that ignores the tapped view and resets navigation to the panel root.
 */
package com.calnetec.app.screens

import android.view.View

internal class SellShutTap(val screen: Screen) : (View) -> Unit {
    override fun invoke(back: View) {
        screen.act.reset("/panel")
    }
}
