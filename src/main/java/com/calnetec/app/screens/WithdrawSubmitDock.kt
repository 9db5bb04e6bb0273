/*
 * Adds the green submit-withdrawal button to the dock. It keeps the card reference rather than its
 * value, so a press sends whichever card is selected at that time.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref

internal class WithdrawSubmitDock(
    private val screen: Screen,
    private val toman: String,
    private val card: Ref.ObjectRef<String>
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
                button(dock, "ثبت درخواست برداشت", Btn.GREEN,
                    onClick = WithdrawSubmitClick(screen, toman, card))
            }
}
