/*
 * Gives the sell list's dock a single sell button that opens the sell route through
 * screen.act.open.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Sell list dock: a single sell action. */
internal class SellListDock(val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("فروش ارز", Btn.SELL) { screen.act.open("/panel/sell", false) }
    }
}
