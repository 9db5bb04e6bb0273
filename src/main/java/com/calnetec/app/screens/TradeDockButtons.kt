/*
 * Fills a trade dock with two buttons chosen by sell. Each click handler receives the stage, and
 * the last one also receives the box.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Trade dock buttons: wallet (sell) or coin balance (buy), then another trade. */
internal class TradeDockButtons(
    private val sell: Boolean,
    private val stage: Screen,
    private val box: String,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // sell picks the wallet label, icon and click handler, and otherwise the coin balance
        // ones; both buttons use the outline style.
        if (sell) dock.button("کیف پول", Btn.LINE, "wallet", onClick = TradeDrawWalletClick(stage)) else dock.button(
            "موجودی ارز",
            Btn.LINE,
            "coins",
            onClick = TradeDrawCoinsClick(stage),
        )
        // This green button comes last in every case and gets no extra layout parameters.
        dock.button("معاملهٔ دیگر", Btn.GREEN, onClick = TradeDrawBoxClick(stage, box))
    }
}
