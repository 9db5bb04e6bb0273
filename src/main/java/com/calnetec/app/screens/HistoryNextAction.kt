/*
 * Click handler for the pager's next button. It assigns the package-level path first, so the value
 * is set before the security screen is shown.
 */
package com.calnetec.app.screens

import android.view.View

internal class HistoryNextAction(
    private val next: String,
    private val screen: Screen
) : (View) -> Unit {
    override fun invoke(it: View) {
        path = next
        screen.act.showSecurity()
    }
}
