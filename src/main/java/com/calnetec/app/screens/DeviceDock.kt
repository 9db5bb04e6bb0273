/*
 * Dock with a single button for leaving all other devices; its click goes to DeviceExitAllConfirm
 * rather than posting directly.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

class DeviceDock(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        button(dock, "خروج از همهٔ دستگاه‌های دیگر", Btn.SELL, "exit", false, DeviceExitAllConfirm(s))
    }
}
