/*
 * Lays out a centred row with the minimum label, a fixed-width meter and the maximum label, both
 * labels read from v.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Row showing the minimum, a meter and the maximum of the allowed amount. */
internal class WalletTopupRangeRow(val v: JSONObject, val look: Look,
    val meter: Ref.ObjectRef<Meter?>, val context: Context) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        row.text(Kit.figure("از ${str(v, "Min")}", look.mut, 1f),
            12.5f, look.ink2, true) { maxLines = 1 }
        // Each call creates a new Meter and stores it in the shared ref. The keypad handler passes
        // that same ref to paint, so it reaches the meter shown here.
        meter.element = Meter(context, look.ice)
        row.addView(meter.element, LinearLayout.LayoutParams(Kit.dp(context, 72), ViewGroup.LayoutParams.WRAP_CONTENT))
        row.text(Kit.figure("تا ${str(v, "Max")} تومان", look.mut, 1f),
            12.5f, look.ink2, true) { maxLines = 1 }
    }
}
