/*
 * Click handler that resets navigation to the panel root through act.reset.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadResetPanel(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.act.reset("/panel")
    }
}
