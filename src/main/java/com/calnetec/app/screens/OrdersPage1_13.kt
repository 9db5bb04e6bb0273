package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/**
 * Adds two buttons: a line-style coins link with an icon, then a green buy-again.
 */
internal class OrdersPage1_13(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("موجودی ارز", Btn.LINE, "coins",
            onClick = OrdersPage1_13_1(screen = screen) )
        dock.button("خرید دوباره", Btn.GREEN,
            onClick = OrdersPage1_13_2(screen = screen) )
    }
}
