/*
 * Fills the dock with one LINE button using the "redo" icon. Its click reopens the current screen
 * path.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class OrderRefreshDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("تازه‌سازی", Btn.LINE, "redo",
            onClick = OrderRefreshClick(screen = screen) )
    }
}
