/*
 * Adds a green button with a fixed label to the given dock, using a new ClaimButtonClick for the
 * same deposit and order id as its click handler.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

// The claim button in the dock.
internal class ClaimButtonDock(
    private val dep: Orders.Deposit,
    private val id: Long
) : (LinearLayout) -> Unit
{
    override fun invoke(dock: LinearLayout)
    {
        dock.button("ثبت واریز", Btn.GREEN, on = ClaimButtonClick(dep, id))
    }
}
