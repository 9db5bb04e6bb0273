/*
 * Builds the account-levels section: one row per entry in the JSON Levels array, each handed to
 * LimitsLevelRow with its condition text. A 1 dp hairline divider separates consecutive rows.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import org.json.JSONObject

// -- سطوح حساب: هر سطح یک سطر، با خط جداکننده میان سطرها --
internal class LimitsLevels(private val c: Context, private val v: JSONObject, private val level: Long, private val L: Look) : (LinearLayout) -> Unit {
    override fun invoke(s: LinearLayout) {
        s.setPadding(Kit.dp(c, 14), Kit.dp(c, 4), Kit.dp(c, 14), Kit.dp(c, 4))
        var first = true
        for (lv in v.list("Levels")) {
            // The divider goes before every row but the first, so n levels give n-1 dividers, each
            // full width (-1 is MATCH_PARENT) in the hair color.
            if (!first) s.addView(View(c).apply { setBackgroundColor(L.hair) }, LinearLayout.LayoutParams(-1, Kit.dp(c, 1)))
            val offered = lv.flag("Offered")
            // A level counts as the user's own only when the server flags it and the user's level
            // is at least 1.
            val mine = lv.flag("Mine") && level >= 1
            // Condition text is full identity verification for levels without conditions and a
            // dash for levels not offered; otherwise the requirements are listed.
            val cond = when {
                !lv.flag("HasConditions") -> "احراز هویت کامل"
                !offered -> "—"
                else -> {
                    val d = lv.num("Days")
                    val bought = lv.num("Bought")
                    val parts = mutableListOf<String>()
                    if (d > 0) parts += "$d روز از نخستین خرید"
                    if (bought > 0) parts += "${lv.str("BoughtText")} تومان خرید انجام‌شده"
                    // Days 30 with Bought 0 gives only the days part, both positive joins the two
                    // with "and", and neither gives "no condition".
                    if (parts.isEmpty()) "بدون شرط" else parts.joinToString("، و ")
                }
            }
            s.row(12, LimitsLevelRow(c, lv, mine, L, offered, cond))
            first = false
        }
    }
}
