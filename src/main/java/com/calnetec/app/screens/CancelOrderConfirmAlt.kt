/*
 * Shows a confirmation through the ui confirm helper, with a message and a button label, and
 * passes a new CancelOrderActionAlt for the same screen, deposit and order id as the action to
 * run.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.ui.confirm

// Asks before cancelling the order.
internal class CancelOrderConfirmAlt(
    private val context: Context,
    private val stage: Screen,
    private val dep: Orders.Deposit,
    private val id: Long
) : () -> Unit
{
    override fun invoke()
    {
        confirm(
            context,
            "اگر مبلغ را واریز کرده\u200cاید، سفارش را لغو نکنید و واریز را ثبت کنید. " +
                "این سفارش لغو شود؟",
            "لغو سفارش",
            CancelOrderActionAlt(stage, dep, id)
        )
    }
}
