package com.calnetec.app.screens

/** Opens the given address through the screen's activity. */
private class BuyOpenAccount(private val thisStage: Screen, private val u: String) : () -> Unit {
    override fun invoke() {
        // Every address opened here passes false as open's second argument.
        thisStage.act.open(u, false)
    }
}
