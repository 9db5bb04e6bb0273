/*
 * Fills the dock with one green button whose click resets the activity to the buy panel path.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class OrderNewBuyDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("خرید تازه", Btn.GREEN,
            onClick = OrderNewBuyClick(screen = screen) )
    }
}
