/*
 * Fills a column with the countdown number and its caption. It stores the number's TextView in the
 * shared clock reference, so code holding that reference can rewrite it later.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

/** Countdown column: seconds left on the current price, centred. */
internal class ClockColumn(
    private val clock: Ref.ObjectRef<TextView?>,
    private val left: Ref.LongRef,
    private val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.gravity = Gravity.CENTER_HORIZONTAL
        // The text is a one-time snapshot of left, so later changes to left show only when written
        // through clock.
        clock.element =
            column.text(left.element.toString(), 36f, look.ink, weight = true, mono = true, align = TextDirectionStyle)
        column.text("ثانیه تا پایان این قیمت", 11.5f, look.mut, mono = true, align = CaptionMaxLines)
    }
}
