/*
 * Puts one green continue button in the dock. Its tap runs CoinsWithdrawConfirmClick, which gets
 * the screen, asset code, address, memo and the shared draft map.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

class CoinsWithdrawDock(
    private val stage: Screen,
    private val code: String,
    private val address: String,
    private val memo: String,
    private val draft: HashMap<String, String>,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(dock: LinearLayout)
    {
        dock.button("ادامه و دریافت کدهای تأیید", Btn.GREEN,
            onClick = CoinsWithdrawConfirmClick(stage, code, address, memo, draft))
    }
}
