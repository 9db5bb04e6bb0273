/*
 * Fills the dock with two LINE buttons: Telegram support and phone call. Both delegate to More
 * using the screen's activity.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// Support actions: Telegram and phone call.
internal class OrderSupportDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("تلگرام پشتیبانی", Btn.LINE, "chat",
            onClick = OrderSupportTelegramClick(screen = screen) )
            .setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.5f))
        dock.button("تماس", Btn.LINE, "call",
            onClick = OrderSupportCallClick(screen = screen) )
    }
}
