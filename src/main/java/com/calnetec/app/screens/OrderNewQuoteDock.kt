package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/**
 * Fills the dock with one green button whose click runs ResetBuyClick.
 */
internal class OrderNewQuoteDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("پیش‌فاکتور تازه", Btn.GREEN,
            onClick = ResetBuyClick(screen) )
    }
}
