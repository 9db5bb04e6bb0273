/*
 * Click handler that posts a password change to /panel/password. It reads the field texts at tap
 * time, so the values sent are whatever the user has typed by then.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Field

internal class SaveAction(
    private val current: Field,
    private val newPassword: Field,
    private val confirmPassword: Field,
    private val code: Field?,
    private val screen: Screen
) : (View) -> Unit {
    override fun invoke(b: View) {
        screen.post(
            "/panel/password",
            buildMap {
                put("current", current.input.text.toString())
                put("password", newPassword.input.text.toString())
                put("confirm", confirmPassword.input.text.toString())
                // The code key is added only when a code field exists. A null code field sends
                // just the three password keys.
                if (code != null) put("code", code.value)
            },
            b as TextView
        )
    }
}
