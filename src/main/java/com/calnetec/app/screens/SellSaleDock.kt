/*
 * Adds two outline buttons to a sale's dock. One opens the sales list; the other resets navigation
 * to the wallet instead of opening it.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class SellSaleDock(val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("فروش‌های من", Btn.LINE) { screen.act.open("/panel/sell?sales=1", false) }
        dock.button("کیف پول", Btn.LINE, "wallet") { screen.act.reset("/panel/wallet") }
    }
}
