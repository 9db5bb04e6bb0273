/*
 * Click handler for the pager's previous button. It assigns path before showing the security
 * screen, in the same order as HistoryNextAction.
 */
package com.calnetec.app.screens

import android.view.View

internal class HistoryPrevAction(
    private val prev: String,
    private val screen: Screen
) : (View) -> Unit {
    override fun invoke(it: View) {
        path = prev
        screen.act.showSecurity()
    }
}
