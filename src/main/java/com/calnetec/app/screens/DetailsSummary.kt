/*
 * Fills a withdrawal summary with four key-value lines from the transaction: amount, network fee,
 * the amount reaching the destination, and creation time.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.kv
import org.json.JSONObject

@Suppress("FunctionName")
internal fun DetailsSummary(tx: JSONObject, code: String): LinearLayout.() -> Unit {
    return {
        kv("مقدار برداشت", "${str(tx, "Amount")} $code", true)
        kv("کارمزد شبکه", "${str(tx, "Fee")} $code")
        // The received amount comes from Send and is coloured with the theme's green text.
        kv(
            "به آدرس مقصد می\u200cرسد", "${str(tx, "Send")} $code",
            true, Kit.look.greenText,
        )
        kv("ثبت", time(tx, "Created"), mono = false)
    }
}
