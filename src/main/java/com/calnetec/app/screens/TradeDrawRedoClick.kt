/*
 * Click handler that reopens the screen's own current path with false.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeDrawRedoClick(private val stage: Screen) : (View) -> Unit {
    override fun invoke(it: View) { stage.act.open(stage.path, false) }
}
