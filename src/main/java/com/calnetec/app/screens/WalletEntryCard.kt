/*
 * Adds one list row per top-up entry to a card. Each row takes its title, tracking code, time,
 * amount and status from the entry's JSON object, and its click is wired to WalletEntryClick for
 * that entry.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.markOf
import com.calnetec.app.ui.toneOf
import com.calnetec.app.core.time
import org.json.JSONObject

internal class WalletEntryCard(
    private val ins: List<JSONObject>,
    private val screen: Screen,
) : (LinearLayout) -> Unit {

    override fun invoke(card: LinearLayout) {
        // An empty list adds no rows, leaving the card as it was.
        ins.forEach { p ->
                        val fixed = p.flag("Fixed")
                        // Fixed picks which amount field is shown: true reads Final, false reads
                        // Toman. StatusClass feeds both tone and mark, so the two always come from
                        // the same value.
                        card.listRow(
                            title = "${p.str("KindText")}",
                            sub = "پیگیری ${p.str("Tracking").ltr()} · ${p.time("At")}",
                            secondary = "${p.str(if (fixed) "Final" else "Toman")} تومان",
                            status = p.str("StatusText"),
                            tone = p.str("StatusClass").toneOf(),
                            mark = p.str("StatusClass").markOf(),
                            onClick = WalletEntryClick(screen, p),
                        )
        }
    }
}
