/*
 * Builds the dock's single green bank-cards button, whose click is handled by WithdrawCardsClick
 * and opens the card list on the same screen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class WithdrawCardsDock(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
            button(dock, "کارت‌های بانکی", Btn.GREEN, "card",
                onClick = WithdrawCardsClick(screen))
        }
}
