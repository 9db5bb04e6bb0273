package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/**
 * Adds a single Btn.LINE button whose clicks run WithdrawRefundClick.
 */
internal class WithdrawRefundDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        button(dock, "رفتن به کیف پول", Btn.LINE,
            onClick = WithdrawRefundClick(screen))
    }
}
