/*
 * Builds the activity card as two rows: recent sign-ins and active devices. Both come from lists
 * in the reply, and each row opens its own security lock route.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.listRow
import org.json.JSONObject

/** The activity card: recent sign-ins and active devices. */
internal class SignInsCard(private val reply: JSONObject, private val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        val signIns = list(reply, "SignIns")
        // The first SignIns entry gives the caption, as its Text and At time. An empty list leaves
        // the caption empty.
        val lastRow = signIns.firstOrNull()
        card.listRow(
            "ورودهای اخیر",
            caption = lastRow?.let { "${str(it, "Text")} · ${time(it, "At")}" } ?: "",
            action = "${signIns.count { !flag(it, "OK") }}".takeIf { signIns.any { entry -> !flag(entry, "OK") } }?.let { "$it ناموفق" } ?: "",
            tone = Tone.BAD, graphic = "io:clock", onClick = OpenSignInsAction(screen)
        )
        card.listRow(
            "دستگاه‌های فعال", action = "${list(reply, "Devices").size} دستگاه", graphic = "io:mobile",
            onClick = OpenDevicesAction(screen)
        )
    }
}
