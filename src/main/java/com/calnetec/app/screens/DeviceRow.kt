/*
 * Builds one horizontal device entry: an icon mark, a details column, and either a badge or an
 * exit button, depending on here.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Mark
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.button
import com.calnetec.app.ui.column
import com.calnetec.app.ui.pill
import org.json.JSONObject

class DeviceRow(private val c: Context, private val here: Boolean, private val look: Look, private val d: JSONObject, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(h: LinearLayout) {
        // The mobile icon is tinted greenText for the current device and ink2 for every other one.
        val icon = Kit.icon(c, "mobile", if (here) look.greenText else look.ink2)
        // The icon mark is fixed at 34 by 34 dp.
        h.addView(Mark(c, "io", 0, icon), LinearLayout.LayoutParams(Kit.dp(c, 34), Kit.dp(c, 34)))
        // Width 0 with weight 1 makes the column take whatever width the icon and the trailing
        // control leave; -2 is WRAP_CONTENT height.
        h.addView(column(c, DeviceColumn(d, look, c)), LinearLayout.LayoutParams(0, -2, 1f))
        // The current device gets a good-tone pill and no exit button; every other device gets an
        // exit button whose content description names that device.
        if (here) pill(h, "همین دستگاه", Tone.GOOD)
        else button(h, "خروج", Btn.LINE, "exit", true, DeviceExitAction(s, d)).contentDescription = "خروج ${str(d,"Device")} از حساب"
    }
}
