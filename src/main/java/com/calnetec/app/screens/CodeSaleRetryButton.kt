/*
 * Adds one red retry button to a dock. Clicking it runs CodeSaleRetryAction with the same screen
 * and code this object holds.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import android.widget.LinearLayout

/** رکاب دکمهٔ «دوباره امتحان کنید». */
internal class CodeSaleRetryButton(private val screen: Screen, private val code: String) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        button(dock, "دوباره امتحان کنید", Btn.RED, onClick = CodeSaleRetryAction(screen, code))
    }
}
