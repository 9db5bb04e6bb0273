/*
 * Adds two Btn.LINE buttons to a dock row: a support Telegram chat button first, then a call
 * button.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** ردیف تماس و چت: تلگرام پشتیبانی + تماس. */
internal class TradeShutContacts(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // Zero width with weight 1.5 makes the Telegram button's width come from a weighted share
        // of the row's space.
        dock.button("تلگرام پشتیبانی", Btn.LINE, "chat") { TradeTelegram(s)(it) }.layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f)
        dock.button("تماس", Btn.LINE, "call") { TradeShutCall(s)(it) }
    }
}
