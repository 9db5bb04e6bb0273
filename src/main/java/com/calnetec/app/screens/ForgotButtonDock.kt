/*
 * Fills a layout with one red button; each click builds a ForgotButtonAction from the robot, the
 * mobile field and the screen, and runs it on the clicked view.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

class ForgotButtonDock(
    private val robot: Entry.Robot,
    private val mobile: Field,
    private val screen: Screen,
) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        // The action is created anew on every click, not once when the dock draws.
        it.button("دریافت کد تأیید", Btn.RED) { view -> ForgotButtonAction(robot, mobile, screen)(view) }
    }
}
