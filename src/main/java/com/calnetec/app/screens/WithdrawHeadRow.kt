/*
 * Fills a header row with a tinted background whose last flag follows others, a 52 dp minimum
 * height, 12 by 6 dp padding, a 30 coin badge, and a names column. A trailing label styled by
 * WithdrawHeadChevron is added only when others is true.
 */
package com.calnetec.app.screens

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.column
import com.calnetec.app.ui.text
import org.json.JSONObject

// سطر سرستون: پس‌زمینه و نشان همان ارز، با «ارز دیگر» در کنار وقتی ارز دیگری هست.
internal class WithdrawHeadRow(
    private val context: Context,
    private val look: Look,
    private val others: Boolean,
    private val code: String,
    private val name: String,
    private val chain: String,
    private val net: JSONObject,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.background = Kit.tint(context, look.fill, 0, 8f, others)
        row.minimumHeight = Kit.dp(context, 52)
        row.setPadding(
            Kit.dp(context, 12), Kit.dp(context, 6),
            Kit.dp(context, 12), Kit.dp(context, 6))
        row.coin(code, 30)
        // Width 0 with weight 1 makes the names column take whatever width the badge and the
        // optional label leave. This pushes the label to the end of the row.
        row.addView(context.column(WithdrawNamesColumn(name, look, chain, net)),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (others) {
            val chevd = TextUtils.concat("ارز دیگر ")
            row.text(chevd, 12.5f, look.ice, true) { WithdrawHeadChevron(context, look)(this) }
        }
    }
}
