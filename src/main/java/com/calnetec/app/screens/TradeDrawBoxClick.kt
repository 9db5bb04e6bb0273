/*
 * Click handler that reopens the given box path through stage.act.open, passing false.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeDrawBoxClick(private val stage: Screen, private val box: String) : (View) -> Unit {
    override fun invoke(it: View) { stage.act.open(box, false) }
}
