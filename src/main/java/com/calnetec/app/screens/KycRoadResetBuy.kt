/*
 * Click handler that resets navigation to the buy path through act.reset.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadResetBuy(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.act.reset("/panel/buy")
    }
}
