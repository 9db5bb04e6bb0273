/*
 * Adds an outlined button to a dock that opens the sales panel through GoSalesClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class MySalesButton(private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("فروش\u200cهای من", Btn.LINE, onClick = GoSalesClick(screen))
    }
}
