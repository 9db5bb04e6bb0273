/*
 * Builds the price row, a centered row at least 28dp tall that holds a 20dp OrbitDot image and one
 * line of text. When priced is true, the text gives the sell price per Sell.unit(code), taken from
 * the pick's Price field, passed through Kit.figure and drawn in ink. Otherwise it warns, in the
 * warning colour, that the live price for name is unavailable.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.OrbitDot
import com.calnetec.app.ui.text
import org.json.JSONObject

/** ردیف قیمت: نقطهٔ OrbitDot + قیمت فروش یا خبر «قیمت در دسترس نیست». */
internal class FlowDrawPriceRow(private val c: Context, private val priced: Boolean, private val code: String, private val pick: JSONObject, private val look: Look, private val name: String) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        row.minimumHeight = Kit.dp(c, 28)
        val dot = ImageView(c)
        dot.setImageDrawable(OrbitDot(dot.resources.displayMetrics.density, look.ink2, look.acc))
        // The dot is decorative, so screen readers skip it.
        dot.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        row.addView(dot, LinearLayout.LayoutParams(Kit.dp(c, 20), Kit.dp(c, 20)))
        val priceTxt = text(row, if (priced) Kit.figure("قیمت فروش هر ${Sell.unit(code)} ${str(pick, "Price")} تومان", look.mut, 1f)
            else "قیمت لحظه‌ای $name در دسترس نیست", 12.5f,
            if (priced) look.ink else look.warnText, true, onStyle = FlowDrawLiveStyle)
        // Starts at 12.5sp and lets Kit.fit shrink the text, but not below 10sp.
        Kit.fit(priceTxt, minSp = 10f)
    }
}
