/*
 * Gives the column a glowing glass background and 14, 8, 12 and 8 dp padding (left, top, right,
 * bottom). Coins.what then fills it from p with cta off.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Kit
import org.json.JSONObject

internal class HeadColumnBuilder(private val c: android.content.Context, private val p: JSONObject) : (android.widget.LinearLayout) -> Unit {
    override fun invoke(column: android.widget.LinearLayout) {
        column.background = Kit.glass(c, 20f, glow = true)
        column.setPadding(Kit.dp(c, 14), Kit.dp(c, 8), Kit.dp(c, 12), Kit.dp(c, 8))
        Coins.what(column, p, cta = false)
    }
}
