/*
 * Adds up to three buttons to the given layout, each only when its flag is true. They send the
 * screen to the withdraw, sell or buy page for the asset code, and the buy label includes the
 * name.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class ActionDock(
    private val canSend: Boolean,
    private val canSell: Boolean,
    private val canBuy: Boolean,
    private val name: String,
    private val screen: Screen,
    private val code: String,
) : (android.widget.LinearLayout) -> Unit {
    override fun invoke(dock: android.widget.LinearLayout) {
        if (canSend) dock.button("برداشت", Btn.GREEN, "send", onClick = GoWithdraw(screen, code))
        if (canSell) dock.button("فروش", Btn.SELL, "swap", onClick = GoSell(screen, code))
        if (canBuy) dock.button("خرید $name", Btn.GREEN, "buy", onClick = GoBuy(screen, code))
    }
}
