/*
 * Adapts the withdraw draw click to a View.OnClickListener. It holds the draft map, the daily cap,
 * today's total and the shared card and refusal references, and passes them with the clicked view
 * to withdrawDrawClick.
 */
package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref

class WithdrawDrawClickListener(
    private val draft: HashMap<String, String>,
    private val daily: Long,
    private val today: Long,
    private val card: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View) {
        withdrawDrawClick(draft, daily, today, card, refused, v)
    }
}
