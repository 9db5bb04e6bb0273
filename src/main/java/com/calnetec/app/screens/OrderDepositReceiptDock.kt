/*
 * Fills a dock with one LINE button using the "image" icon. Its click, through
 * OrderDepositReceiptClick, opens the receipt of order id.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class OrderDepositReceiptDock(private val screen: Screen, private val id: Long) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("دیدن رسید واریز", Btn.LINE, "image",
            onClick = OrderDepositReceiptClick(screen = screen, id = id) )
    }
}
