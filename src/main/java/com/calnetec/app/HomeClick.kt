/*
 * Click handler that clears again before resetting the activity to /panel.
 */
package com.calnetec.app

import android.view.View

internal class HomeClick(
    private val activity: MainActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.again = null
        activity.reset("/panel")
    }
}
