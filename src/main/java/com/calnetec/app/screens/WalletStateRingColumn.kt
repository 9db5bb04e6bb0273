/*
 * Builds a centred status column for a wallet state: one colour is chosen from the tone and the
 * waiting flag, then used to tint the icon and the optional figure. The title and subtitle always
 * use the look's ink and muted colours. The title shrinks when a figure is present.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.text

/** Icon, optional figure, title and subtitle stacked in a column, tinted by the tone. */
internal class WalletStateRingColumn(
    val tone: Tone,
    val look: Look,
    val waiting: Boolean,
    val context: Context,
    val figure: String,
    val title: String,
    val sub: String,
) : (LinearLayout) -> Unit {
    override fun invoke(col: LinearLayout) {
        col.gravity = Gravity.CENTER_HORIZONTAL
        // GOOD and BAD are checked before waiting, so the waiting flag only picks ice over muted
        // for other tones.
        val c = when {
            tone == Tone.GOOD -> look.greenText
            tone == Tone.BAD -> look.redText
            waiting -> look.ice
            else -> look.mut
        }
        col.addView(ImageView(context).apply {
            // The icon depends on tone alone: any tone other than GOOD or BAD shows the clock,
            // even when not waiting.
            setImageDrawable(Kit.icon(context, when (tone) {
                Tone.GOOD -> "check"
                Tone.BAD -> "alert"
                else -> "clock"
            }, c))
        }, LinearLayout.LayoutParams(Kit.dp(context, 28), Kit.dp(context, 28)).apply {
            bottomMargin = Kit.dp(context, 4)
        })
        if (figure.isNotEmpty()) {
            Kit.fit(col.text(Kit.figure(figure, look.mut, 0.6f), 21f, c, true, false, true,
                WalletStateRingFigureStyle), 13f)
        }
        // For example, with figure "120" the title is 13.5f under the figure; with an empty figure
        // it becomes the 16.5f headline.
        col.text(title, if (figure.isNotEmpty()) 13.5f else 16.5f, look.ink, true, false, true,
            WalletStateRingTitle)
        col.text(sub, 11.5f, look.mut, false, false, true, WalletStateRingSub)
    }
}
