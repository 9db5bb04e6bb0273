/*
 * Renders an asset's balance in bold tabular ink and, below it, a smaller muted worth line into a
 * given column. Each TextView is handed to its own style object.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

class AssetLineFig(private val balance: String, private val look: Look, private val worth: String, private val c: Context) : (LinearLayout) -> Unit {
    override fun invoke(col: LinearLayout) {
        // Kit.fit is given the balance TextView and 10f.
        Kit.fit(col.text(balance, 15f, look.ink, bold = true, tabular = true,
            build = AssetLineFigTextStyle), 10f)
        // When worth is empty the worth style hides this line, leaving only the balance.
        col.text(Kit.figure(worth, look.mut, 1f), 11.5f, look.mut,
            build = AssetLineFigWorthStyle(c, worth))
    }
}
