/*
 * Adds a green instant buy-and-sell button to a dock row; clicking opens the trade panel through
 * TradeViewSwap.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** ردیف «خرید و فروش آنی». */
internal class TradeViewSwapRow(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("خرید و فروش آنی", Btn.GREEN, "swap") { TradeViewSwap(s)(it) }
    }
}
