/*
 * Fills a card with one tappable row per sale object, in list order. Tapping a row opens that
 * sale's detail route, built from its ID. Empty fields are left out rather than shown blank.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.markOf
import com.calnetec.app.ui.toneOf
import org.json.JSONObject

/** Sell list card: one row per sale with its status. */
internal class SellListCard(val sales: List<JSONObject>, val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        for (x in sales) {
            val sc = str(x, "StatusClass")
            // The amount is prefixed only when present: Amount "0.5" gives "0.5 " plus the asset
            // name.
            val title = if (str(x, "Amount").isNotEmpty()) "${str(x, "Amount")} ${str(x, "AssetName")}"
            else str(x, "AssetName")
            // Way text and the left-to-right wrapped last four code digits are joined by a space.
            // Empty parts are filtered out first, so no stray separator appears.
            val line = listOf(
                str(x, "WayText"),
                if (str(x, "CodeLast4").isNotEmpty()) "…${str(x, "CodeLast4")}".ltr() else "",
            ).filter { it.isNotEmpty() }.joinToString(" ")
            // The first line and its newline appear only when line is non-empty; the sale ID and
            // time always follow.
            val sub = (if (line.isEmpty()) "" else line + "\n") + "فروش ${num(x, "ID")} · ${time(x, "At")}"
            val amt = if (str(x, "Toman").isNotEmpty()) str(x, "Toman") + " تومان" else ""
            // StatusClass sets both the row's tone and its mark.
            card.listRow(title, sub, amt, str(x, "StatusText"), sc.toneOf(), sc.markOf()) {
                screen.go("/panel/sell?sale=${num(x, "ID")}")
            }
        }
    }
}
