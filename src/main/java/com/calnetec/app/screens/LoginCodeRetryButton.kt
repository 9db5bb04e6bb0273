/*
 * Adds a red start-over button that asks the screen's act to reset to the /login path.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

class LoginCodeRetryButton(private val stage: Screen) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        it.button("شروع دوباره", Btn.RED) { stage.act.reset("/login") }
    }
}
