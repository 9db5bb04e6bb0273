/*
 * Builds the centred row under the hero balance, holding one info-toned pill that says what the
 * coin supports.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.pill
import org.json.JSONObject

@Suppress("FunctionName")
internal fun HeroTradeRow(context: Context, trade: Boolean, json: JSONObject): LinearLayout.() -> Unit {
    return {
        gravity = Gravity.CENTER
        setPadding(0, Kit.dp(context, 8), 0, 0)
        // The instant buy-and-sell label is shown only when trade is true and the Withdraw flag is
        // false. Otherwise the pill names the withdrawal network through Fa.net. For example,
        // trade true with Withdraw set still gives the network label.
        pill(
            if (trade && !flag(json, "Withdraw")) "خرید و فروش آنی"
            else "برداشت روی ${Fa.net(str(json, "Network"))}",
            Tone.INFO,
        )
    }
}
