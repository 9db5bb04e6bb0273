/*
 * Builds a row with today's withdrawal-cap label and a bold figure. The figure shows the Today
 * field out of the Daily field in toman, kept to one line, aligned to the end and shrunk to fit.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import org.json.JSONObject

class CoinsWithdrawUsedRow(
    private val L: Look,
    private val v: JSONObject,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(row: LinearLayout)
    {
        row.text("سقف برداشت امروز", 12.5f, L.mut,
            styleText = CoinsWithdrawTodayLabelStyle)
        val used = row.text(
            Kit.figure("${v.str("Today")} از ${v.str("Daily")} تومان",
                L.mut, 1f),
            12.5f, L.ink2, bold = true,
            styleText = CoinsWithdrawUsedStyle,
        ).apply {
            // Zero width with weight 1 lets the figure fill the space beside the label.
            layoutParams       = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            // Screen readers announce this full sentence in place of the figure's text.
            contentDescription = "برداشت امروز ${v.str("Today")} " +
                "تومان از سقف ${v.str("Daily")} تومان"
        }
        Kit.fit(used, 9f)
    }
}
