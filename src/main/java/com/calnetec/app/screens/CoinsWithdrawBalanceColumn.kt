/*
 * Fills a column with a one-line label naming the chosen asset's balance, then the Balance field
 * of the chosen JSON object followed by the asset code, set bold and shrunk to fit.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import org.json.JSONObject

class CoinsWithdrawBalanceColumn(
    private val name: String,
    private val L: Look,
    private val chosen: JSONObject,
    private val code: String,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(column: LinearLayout)
    {
        // Each text gets a style object that holds it to a single line.
        column.text("موجودی $name", 12.5f, L.mut,
            styleText = CoinsWithdrawBalanceLabelStyle)
        val b = column.text(
            Kit.figure("${chosen.str("Balance")} $code", L.mut, 0.86f),
            14f, L.ink, bold = true,
            styleText = CoinsWithdrawBalanceFigureStyle,
        )
        Kit.fit(b, 10f)
    }
}
