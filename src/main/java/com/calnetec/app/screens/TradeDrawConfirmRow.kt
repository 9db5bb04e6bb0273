/*
 * Adds the confirm button to a dock row, labelled and styled for selling or buying, and stores it
 * in the shared sure reference.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref

/** ردیف دکمهٔ تأیید خرید یا فروش. */
internal class TradeDrawConfirmRow(
    private val sure: Ref.ObjectRef<TextView?>,
    private val sell: Boolean,
    private val over: Ref.BooleanRef,
    private val until: Long,
    private val stage: Screen,
    private val id: Long
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // TradeViewTick reads sure to check this button's enabled state and foreground before it
        // closes the price window.
        sure.element = dock.button(if (sell) "تأیید و فروش" else "تأیید و خرید",
            if (sell) Btn.SELL else Btn.GREEN, "check") {
            // Each click builds a TradeDrawConfirmClick with the same shared over flag and
            // deadline, so the guard is checked again on every tap.
            TradeDrawConfirmClick(over, until, stage, id)(it)
        }
    }
}
