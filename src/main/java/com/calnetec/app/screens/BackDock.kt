/*
 * Fills a bottom dock with one outlined button. Its label reads "back to account security", and
 * tapping it goes back through BackAction.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class BackDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("بازگشت به امنیت حساب", Btn.LINE, action = BackAction(screen))
    }
}
