/*
 * Fills the dock with the green "save new password" button. The button carries the same fields to
 * SaveAction, which reads their contents only when the button is tapped.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

internal class SaveDock(
    private val current: Field,
    private val newPassword: Field,
    private val confirmPassword: Field,
    private val code: Field?,
    private val screen: Screen
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button(
            "ذخیرهٔ رمز جدید", Btn.GREEN, icon = "check",
            action = SaveAction(current, newPassword, confirmPassword, code, screen)
        )
    }
}
