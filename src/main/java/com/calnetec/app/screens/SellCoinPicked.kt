/*
 * Handles a pick from the coin sheet: the sheet always closes first, and picking the current coin
 * does nothing more.
 */
package com.calnetec.app.screens

internal class SellCoinPicked(
    private val close: () -> Unit,
    private val code: String,
    private val screen: Screen,
) : (String) -> Unit {
    override fun invoke(k: String) {
        close()
        if (k != code) {
            val draft = Drafts.of("sell")
            // Clearing first keeps no field from the earlier coin, so the draft restarts at the
            // address step.
            draft.clear()
            draft["coin"] = k
            draft["at"] = "address"
            screen.act.open("/panel/sell?coin=$k", false)
        }
    }
}
