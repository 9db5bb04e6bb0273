/*
 * Click handler that reopens the screen's own current path, passing false.
 */
package com.calnetec.app.screens

import android.view.View

internal class OrderRefreshClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.act.open(screen.path, false)
    }
}
