/*
 * Builds the glass card at the top of a coin screen. The coin icon, large balance, worth line,
 * per-unit line and pill row are stacked and centred horizontally. The worth and each refs are
 * filled while this block runs, so code holding those refs can replace both texts afterwards.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

@Suppress("FunctionName")
internal fun HeroColumn(
    context: Context,
    code: String,
    json: JSONObject,
    look: Look,
    worth: Ref.ObjectRef<TextView>,
    each: Ref.ObjectRef<TextView>,
    name: String,
    trade: Boolean,
): LinearLayout.() -> Unit {
    return {
        background = Kit.glass(context)
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(Kit.dp(context, 16), Kit.dp(context, 18), Kit.dp(context, 16), Kit.dp(context, 14))
        coin(code, 44)
        // The shown balance is the Balance string plus the coin code, passed to Kit.figure with
        // look.mut and 0.5f. It is drawn at 30 sp, bold and centred.
        val balance = text(
            Kit.figure("${str(json, "Balance")} $code", look.mut, 0.5f),
            30f, look.ink, true, center = true, block = HeroBalanceText(context, name, json),
        )
        // Kit.fit receives the finished balance view and 15f only after text() has applied
        // HeroBalanceText to it.
        Kit.fit(balance, 15f)
        // The worth and per-unit lines both start as a single space. They are stored in the refs
        // so that their text can be set later.
        worth.element = text(" ", 14f, look.ink2, true, center = true, block = HeroWorthText(context))
        each.element = text(" ", 11.5f, look.mut, center = true, block = HeroEachText)
        row(block = HeroTradeRow(context, trade, json))
    }
}
