/*
 * Fills the dock with one green button. Its click posts to the pay path of order id and passes the
 * button itself along.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// Unpaid order: continue to payment.
internal class OrderResumePayDock(private val screen: Screen, private val id: Long) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("ادامهٔ پرداخت", Btn.GREEN,
            onClick = OrderResumePayClick(screen = screen, id = id) )
    }
}
