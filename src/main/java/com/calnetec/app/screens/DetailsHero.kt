/*
 * Builds the details sheet's glass header card, with 14 dp side and 12 dp vertical padding, and
 * lets Coins.what draw the transaction's heading inside it.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import org.json.JSONObject

@Suppress("FunctionName")
internal fun DetailsHero(context: Context, tx: JSONObject): LinearLayout.() -> Unit {
    return {
        background = Kit.glass(context)
        setPadding(Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
        Coins.what(this, tx, true)
    }
}
