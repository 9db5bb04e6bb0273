/*
 * Fills a sheet with one option per coin record, keyed by its Asset field and labelled by its Name
 * field, and passes the current code to sheetOptions. CoinOptionView draws each option, and
 * CoinPicked handles a pick using the same close callback that was given to this sheet.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.sheetOptions
import org.json.JSONObject

internal class CoinSheet(
    private val all: List<JSONObject>,
    private val code: String,
    private val screen: Screen,
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(
        sheet: LinearLayout,
        close: () -> Unit,
    ) {
        // Sized to the record count, so the loop adds entries without the list having to grow; an
        // empty record list gives an empty option list.
        val opts = ArrayList<Option>(all.size)

        for (c in all) {
            opts += Option(str(c, "Asset"), str(c, "Name"))
        }

        sheet.sheetOptions(
            opts,
            code,
            CoinOptionView(sheet),
            CoinPicked(
                close,
                code,
                screen,
            ),
        )
    }
}
