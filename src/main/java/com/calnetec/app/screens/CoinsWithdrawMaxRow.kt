/*
 * Builds a row with the per-withdrawal cap label and, next to it, the Max field of the JSON object
 * in toman. The figure is bold, kept to one line, aligned to the end and shrunk to fit.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import org.json.JSONObject

class CoinsWithdrawMaxRow(
    private val L: Look,
    private val v: JSONObject,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(row: LinearLayout)
    {
        row.text("سقف هر برداشت", 12.5f, L.mut,
            styleText = CoinsWithdrawMaxLabelStyle)
        val most = row.text(
            Kit.figure("${v.str("Max")} تومان", L.mut, 1f),
            12.5f, L.ink2, bold = true,
            styleText = CoinsWithdrawMaxStyle,
        ).apply {
            // A zero width with weight 1 gives the figure all the space the label leaves, so its
            // end gravity puts it at the row's far edge.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        Kit.fit(most, 9f)
    }
}
