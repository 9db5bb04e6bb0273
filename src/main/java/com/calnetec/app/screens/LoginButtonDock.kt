/*
 * Adds a red login button that posts the fixed mobile number, the typed password and the screen's
 * Next value to the /login path.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

class LoginButtonDock(
    private val screen: Screen,
    private val m: String,
    private val pw: Field,
) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        it.button("ورود به حساب", Btn.RED) {
            // Inside this lambda `it` is the clicked view, not the outer layout, and it is cast to
            // TextView for post; the password text is read only at click time.
            screen.post(
                "/login",
                mapOf("mobile" to m, "password" to pw.input.text.toString(), "next" to str(screen.v, "Next")),
                it as TextView,
            )
        }
    }
}
