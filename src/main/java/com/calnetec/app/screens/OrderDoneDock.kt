/*
 * Fills the finished-order dock with two buttons: share receipt, which hands the order JSON and
 * short to OrderDoneShareClick, and a green buy-again button.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

internal class OrderDoneDock(
    private val screen: Screen,
    private val o: JSONObject,
    private val short: String,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("فرستادن رسید", Btn.LINE, "share",
            onClick = OrderDoneShareClick(
                screen = screen,
                o = o,
                short = short,
            ))
            .setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.15f))
        dock.button("خرید دوباره", Btn.GREEN,
            onClick = OrderDoneBuyAgainClick(screen = screen) )
    }
}
