/*
 * Lists each network from the JSON Nets array as a kv row with its status, or a single dash row
 * when the array is empty.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.str
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import org.json.JSONObject

internal class LimitsNets(private val v: JSONObject, private val L: Look) : (LinearLayout) -> Unit {
    override fun invoke(s: LinearLayout) {
        val nets = v.list("Nets")
        if (nets.isEmpty()) s.kv("شبکه‌ها", "—", accent = false)
        for (n in nets) s.kv(n.str("Name"),
            when {
                !n.flag("Open") -> "فعلاً بسته"
                n.str("Fee").isNotEmpty() -> "کارمزد از ${"${n.str("Fee")} ${n.str("Asset")}".ltr()}"
                else -> "باز"
            }, color = if (n.flag("Open")) L.ink else L.mut, accent = false)
    }
}
