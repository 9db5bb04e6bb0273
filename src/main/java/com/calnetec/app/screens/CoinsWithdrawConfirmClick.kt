/*
 * Handles the confirm tap by posting the asset code, the destination address, the amount taken
 * from the shared draft and the memo to the withdraw endpoint through the screen.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

class CoinsWithdrawConfirmClick(
    private val stage: Screen,
    private val code: String,
    private val address: String,
    private val memo: String,
    private val draft: HashMap<String, String>,
) : Function1<View, Unit>
{
    override fun invoke(b: View)
    {
        stage.post(
            "/panel/coins/withdraw",
            mapOf(
                "asset"   to code,
                "address" to address,
                "amount"  to Coins.withdrawTyped(draft),
                "memo"    to memo,
            ),
            b as TextView,
        )
    }
}
