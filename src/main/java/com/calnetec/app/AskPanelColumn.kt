/*
 * Fills a column with the confirm card: a glass background, the message text, a 14 gap, then the
 * cancel/confirm row that AskPanelButtons builds.
 */
package com.calnetec.app

import android.widget.LinearLayout

import com.calnetec.app.ui.Glass
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text

// The confirm card: glass background, the message, and a cancel/confirm row.
internal class AskPanelColumn(
    private val look: Look,
    private val message: String,
    private val yes: String,
    private val danger: Boolean,
    private val activity: MainActivity,
    private val onYes: () -> Unit,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.background = Glass(column.resources.displayMetrics.density, look.sheet, look.glassLine, 22f)
        // Kit.dp converts dp to pixels; the bottom padding is 14 against 18 on the other three
        // sides.
        column.setPadding(Kit.dp(column.context, 18), Kit.dp(column.context, 18), Kit.dp(column.context, 18), Kit.dp(column.context, 14))

        // AskPanelLineSpacing gives the message a 1.12 line multiplier.
        column.text(message, 14.5f, look.ink, lineSpacing = AskPanelLineSpacing)
        column.space(14)

        // onYes is passed on here and reaches only the confirm button.
        column.row(10, AskPanelButtons(yes, danger, activity, onYes))
    }
}
