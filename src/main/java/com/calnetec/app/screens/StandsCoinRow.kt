/*
 * Builds a centered header row for a payload with three parts: the coin icon for the code at size
 * 22, the payload's Name as one-line text in the look's ink colour at 13.5, and an info-toned pill
 * with the Network field formatted by Fa.net.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.text
import org.json.JSONObject

internal class StandsCoinRow(
    private val code: String,
    private val payload: JSONObject,
    private val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(root: LinearLayout) {
        root.gravity = Gravity.CENTER
        root.coin(code, 22)
        val name = root.text(str(payload, "Name"), 13.5f, look.ink, true, block = NameSingleLine)
        // Kit.fit gets the view that text returned after NameSingleLine had already capped it at
        // one line.
        Kit.fit(name, 10f)
        root.pill(Fa.net(str(payload, "Network")), Tone.INFO)
    }
}
