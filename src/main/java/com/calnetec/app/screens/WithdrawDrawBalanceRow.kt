/*
 * Builds the wallet-balance line of the withdraw form as a row of two single-line texts: a muted
 * label that stretches, and a bold balance figure.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import org.json.JSONObject

internal class WithdrawDrawBalanceRow(private val look: Look, private val reply: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
                // A width of 0 with weight 1 gives the label all the leftover width, which pushes
                // the figure to the far end of the row; WithdrawNoWrapText keeps the label on one
                // line.
                text(row, "موجودی کیف پول", 12.5f, look.mut,
                    underflow = WithdrawNoWrapText)
                    .layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                // The figure is Balance plus the unit, passed through Kit.figure in look.ink2, and
                // WithdrawNoWrapFigure stops it from wrapping.
                text(
                    row, Kit.figure(str(reply, "Balance") + " تومان", look.ink2, 1f),
                    12.5f, look.ink2, bold = true,
                    underflow = WithdrawNoWrapFigure,
                )
            }
}
