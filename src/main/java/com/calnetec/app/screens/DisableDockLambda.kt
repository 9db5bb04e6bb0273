/*
 * Adds one button to a dock, styled Btn.SELL. On tap, it posts the password text and code value to
 * the two-step "off" path through the given screen, along with the tapped view.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

// ─── زیرصفحهٔ «خاموش‌کردن دومرحله‌ای» ────────────────────────────────────────
internal class DisableDockLambda(
    private val stage: Screen,
    private val pw: Field,
    private val code: Field
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The request shape matches CodesDockLambda; only the path, label, icon and style differ.
        dock.button(
            "خاموش کردن", Btn.SELL,
            iconRes = "x",
            onClick = {
                stage.post(
                    "/panel/security/2fa/off",
                    mapOf(
                        "password" to pw.input.text.toString(),
                        "code" to code.value
                    ),
                    (it as TextView)
                )
            }
        )
    }
}
