/*
 * Click handler that sends any click to the activity's back handling, through the owning screen.
 */
package com.calnetec.app.screens

import android.view.View

internal class BackAction(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) = screen.act.onBackPressed()
}
