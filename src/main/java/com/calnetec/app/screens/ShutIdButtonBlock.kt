/*
 * Adds one green button with the idcard icon to the dock.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

class ShutIdButtonBlock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // Tapping it runs OpenKycClick, which routes this block's screen to the KYC panel.
        dock.button("احراز هویت",Btn.GREEN,"idcard",onClick = OpenKycClick(screen))
    }
}
