package com.calnetec.app.screens

import android.view.View

/** Click handler that navigates to the [Dash.Next] target. */
internal class DashNextClick(
    private val screen: Screen,
    private val next: Dash.Next,
) : (View) -> Unit {
    /**
     * Ignores the clicked view and goes to whatever next.to holds.
     */
    override fun invoke(it: View) = screen.go(next.to)
}
