/*
 * Adds a green button with a fixed label to the column. Its click handler is a new StepForward
 * that holds the same step ref, deposit, screen, id, open flag, order, detail and company flag.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// The dock button that moves on to the next step.
internal class StepForwardButton(
    private val step: Ref.IntRef,
    private val dep: Orders.Deposit,
    private val screen: Screen,
    private val id: Long,
    private val open: Boolean,
    private val order: JSONObject,
    private val detail: JSONObject,
    private val company: Boolean
) : (LinearLayout) -> Unit
{
    override fun invoke(column: LinearLayout)
    {
        // The IntRef is passed by reference, so the step write made by the handler is seen by
        // everything else holding it.
        column.button(
            "واریز کردم، برو قدم بعد", Btn.GREEN,
            on = StepForward(step, dep, screen, id, open, order, detail, company)
        )
    }
}
