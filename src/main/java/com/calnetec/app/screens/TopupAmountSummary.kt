/*
 * Adds one non-copyable key-value row to a summary layout: the deposit amount, digit-grouped by
 * Fa.group, followed by the deposit's kind label.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.kv

internal class TopupAmountSummary(
    private val toman: String,
    private val dep: Orders.Deposit,
) : Function1<LinearLayout, Unit> {
    override fun invoke(sum: LinearLayout) {
        sum.kv("مبلغ واریز", "${Fa.group(toman)} تومان · ${dep.kindLabel}", copy = false)
    }
}
