/*
 * Fills a dock layout with one outlined back button whose tap runs BackToCoinsAction for the same
 * screen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class BackToBalanceDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("بازگشت به موجودی ارز", Btn.LINE, action = BackToCoinsAction(screen))
    }
}
