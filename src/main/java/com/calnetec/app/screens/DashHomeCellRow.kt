/*
 * Fills a tile's header row by calling coin with item.code and size 18, then adds the code as
 * 13.5f text in look.ink, kept to one line.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.text

class DashHomeCellRow(private val item: Dash.Item, private val look: Look) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.coin(item.code, 18)
        row.text(item.code, 13.5f, look.ink, true,
            setup = DashHomeCellRowLabel)
    }
}
