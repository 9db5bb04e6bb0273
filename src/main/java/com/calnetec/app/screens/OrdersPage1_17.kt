package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class OrdersPage1_17(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // A single refresh button that reloads this screen's current path.
        dock.button("تازه‌سازی", Btn.LINE, "redo",
            onClick = OrdersPage1_17_1(screen = screen) )
    }
}
