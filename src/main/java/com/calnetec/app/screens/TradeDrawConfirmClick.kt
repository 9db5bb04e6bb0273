/*
 * Click handler that posts the trade's confirm request for id, passing the clicked view as a
 * TextView, guarded by the shared over flag and deadline.
 */
package com.calnetec.app.screens

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

/** دکمهٔ تأیید — فقط تا پایان مهلت کار می‌کند. */
internal class TradeDrawConfirmClick(
    private val over: Ref.BooleanRef,
    private val until: Long,
    private val stage: Screen,
    private val id: Long
) : (View) -> Unit {
    override fun invoke(b: View) {
        // over is set once TradeViewTick sees the window close, and the clock check also covers
        // clicks made before that tick runs.
        if (!over.element && SystemClock.elapsedRealtime() < until)
            stage.post("/panel/trade/$id/confirm", mapOf(), b as TextView)
    }
}
