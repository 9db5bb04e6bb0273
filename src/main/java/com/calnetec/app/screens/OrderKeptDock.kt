/*
 * Fills the dock with two buttons. A LINE coins button opens the coins panel, and a green
 * buy-again button resets to the buy panel.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class OrderKeptDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("موجودی ارز", Btn.LINE, "coins",
            onClick = OrderKeptCoinsClick(screen = screen) )
        dock.button("خرید دوباره", Btn.GREEN,
            onClick = OrderKeptBuyAgainClick(screen = screen) )
    }
}
