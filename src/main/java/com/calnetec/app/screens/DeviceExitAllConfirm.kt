/*
 * Calls s.act.ask with the warning text, an exit label, true, and a DeviceExitAllAction built with
 * the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

class DeviceExitAllConfirm(private val s: Screen) : (View) -> Unit {
    override fun invoke(b: View) = s.act.ask(
        "از همهٔ دستگاه‌های دیگر خارج می‌شوید. ادامه می‌دهید؟",
        "خروج",
        true,
        DeviceExitAllAction(s, b),
    )
}
