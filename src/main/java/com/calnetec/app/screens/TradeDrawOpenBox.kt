/*
 * Action that reopens the box path with false, then returns true.
 */
package com.calnetec.app.screens

internal class TradeDrawOpenBox(private val stage: Screen, private val box: String) : () -> Boolean {
    override fun invoke(): Boolean { stage.act.open(box, false); return true }
}
