/*
 * Click handler that posts the password field's text to the two-step start route along with the
 * clicked view.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Field

/** Starts two-step sign-in with the entered password. */
internal class SecurityTwoStepSubmit(private val stage: Screen, private val password: Field) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The clicked view must be a TextView; any other view makes the cast throw.
        stage.post("/panel/security/2fa/start",
            mapOf("password" to password.input.text.toString()), it as TextView)
    }
}
