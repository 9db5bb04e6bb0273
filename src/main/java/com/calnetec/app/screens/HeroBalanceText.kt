/*
 * Returns the styling block for the large balance text. The text direction is forced left-to-right
 * so the amount and code keep their order.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

@Suppress("FunctionName")
internal fun HeroBalanceText(context: Context, name: String, json: JSONObject): TextView.() -> Unit {
    return {
        textDirection = View.TEXT_DIRECTION_LTR
        setLineSpacing(0f, 1f)
        setPadding(0, Kit.dp(context, 8), 0, 0)
        // The spoken description uses the name and the raw Balance string, not the
        // figure-formatted text that is shown on screen.
        contentDescription = "موجودی $name ${str(json, "Balance")}"
    }
}
