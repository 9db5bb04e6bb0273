/*
 * Writes the key/value summary of one sale from its JSON fields and skips rows whose field is
 * empty. The toman total is passed in separately, with the tone and look that color it.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import org.json.JSONObject

internal class SellSaleSummary(
    val x: JSONObject,
    val toman: String,
    val tone: Tone,
    val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        // A leading space plus the left-to-right last four digits, or empty when CodeLast4 is
        // missing.
        val code = if (str(x, "CodeLast4").isNotEmpty()) " ${"…${str(x, "CodeLast4")}".ltr()}" else ""
        // The code suffix follows the asset name only when there is no way text; otherwise it
        // follows the way row, so it appears once.
        summary.kv("ارز", str(x, "AssetName") + if (str(x, "WayText").isEmpty()) code else "")
        if (str(x, "WayText").isNotEmpty()) summary.kv("روش", str(x, "WayText") + code)
        if (str(x, "Amount").isNotEmpty()) summary.kv("مقدار", "${str(x, "Amount")} ${str(x, "AssetName")}")
        if (str(x, "Price").isNotEmpty()) summary.kv("قیمت هر واحد", "${str(x, "Price")} تومان")
        // The total is green when tone is GOOD and ink otherwise; with no toman a placeholder text
        // is shown instead.
        if (toman.isNotEmpty())
            summary.kv("مبلغ", "$toman تومان", strong = true, color = if (tone == Tone.GOOD) look.greenText else look.ink)
        else summary.kv("مبلغ", "هنگام تأیید حساب می‌شود")
        summary.kv("ثبت", time(x, "At"))
    }
}
