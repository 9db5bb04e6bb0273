package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/**
 * Adds one line-style button to the dock; tapping it runs TradeShutHome.
 */
class ShutHomeButtonBlock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("بازگشت به خانه",Btn.LINE,"home",onClick = TradeShutHome(screen))
    }
}
