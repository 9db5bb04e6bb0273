/*
 * Fills a summary block with a row showing how many of 10 recovery codes remain, followed by a
 * meter filled to that share.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.kv

// ─── کدهای بازیابی ────────────────────────────────────────────────────────────
internal class SummaryLambda(
    private val context: Context,
    private val left: Long,
    private val look: Look
) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        summary.setPadding(
            Kit.dp(context, 16), Kit.dp(context, 4),
            Kit.dp(context, 16), Kit.dp(context, 14)
        )
        summary.kv("کدهای بازیابی باقی‌مانده", "$left از 10", divider = false)
        // With three or fewer codes left, the meter takes the warning colour. For example, 3 gives
        // a share of 0.3 in warnText, and 4 gives 0.4 in greenText.
        val meter = Meter(context, if (left <= 3L) look.warnText else look.greenText)
        meter.share = left / 10.0f
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the meter spans the full width.
        summary.addView(meter, LinearLayout.LayoutParams(-1, -2))
    }
}
