/*
 * Adds a green button with a shield icon to a dock; its click runs SecurityTwoStepSubmit with the
 * given password field.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

/** Dock with the button that turns on two-step sign-in. */
internal class SecurityTwoStepRow(private val stage: Screen, private val password: Field) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        button(dock,
            "روشن کردن ورود دومرحله\u200cای", Btn.GREEN, "shield",
            click = SecurityTwoStepSubmit(stage, password))
    }
}
