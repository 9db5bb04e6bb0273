/*
 * Adds one green button to a dock. On tap, the button posts the password field's raw text and the
 * code field's value to the recovery-codes path through the given screen. It also passes the
 * tapped view along.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

// ─── زیرصفحهٔ «کدهای بازیابی» ────────────────────────────────────────────────
internal class CodesDockLambda(
    private val stage: Screen,
    private val pw: Field,
    private val code: Field
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The label's ten matches the total of 10 that SummaryLambda counts against.
        dock.button(
            "ساخت 10 کد تازه", Btn.GREEN,
            iconRes = "check",
            onClick = {
                stage.post(
                    "/panel/security/2fa/codes",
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
