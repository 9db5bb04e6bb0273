package com.calnetec.app.screens

import android.view.View

/** «قیمت تازه»: باز کردن دوبارهٔ box. */
internal class TradeDrawOpenBoxClick(private val stage: Screen, private val box: String) : (View) -> Unit {
    /**
     * The same reopening as TradeDrawOpenBox, but as a click handler with no result.
     */
    override fun invoke(it: View) { stage.act.open(box, false) }
}
