/*
 * Turns a linear layout into a clickable "my sales" row that opens the sales list. The trailing
 * badge depends on n. A positive n shows an info pill with the in-progress count; otherwise the
 * plain number of sales is shown. The same n test decides the accessibility description.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.text
import org.json.JSONObject

/** "My sales" touch row: in-progress count or total, chevron. */
internal class SellSalesRow(val context: Context, val n: Int, val look: Look, val sales: List<JSONObject>, val screen: Screen) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.background = Kit.glass(context, 16f, true)
        row.minimumHeight = Kit.dp(context, 46)
        row.setPadding(Kit.dp(context, 14), 0, Kit.dp(context, 10), 0)
        row.isClickable = true
        row.isFocusable = true
        // For n = 2 the description gets the ", 2 in progress" suffix; for n = 0 it is just the
        // title.
        row.contentDescription = "فروش‌های من" + if (n > 0) "، $n در جریان" else ""
        row.setOnClickListener { screen.go("/panel/sell?sales=1") }
        // Zero width with weight 1 lets the title fill the remaining space, pushing the badge and
        // chevron to the end.
        row.text("فروش‌های من", 13.5f, look.ink, true) { maxLines = 1 }.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        if (n > 0) row.pill("$n در جریان", Tone.INFO) else row.text("${sales.size}", 12.5f, look.mut) { maxLines = 1 }
        // The chevron is decorative and is hidden from accessibility because the row's description
        // already covers it.
        row.addView(ImageView(context).apply { setImageDrawable(Kit.icon(context, "chev", look.mut)); importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }, LinearLayout.LayoutParams(Kit.dp(context, 16), Kit.dp(context, 16)))
    }
}
