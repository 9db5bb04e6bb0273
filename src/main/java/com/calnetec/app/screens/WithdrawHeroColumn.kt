/*
 * Styles the amount section's column with the Kit glass background, horizontally centred children,
 * and 16 dp side and 14 dp vertical padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit

// قاب شیشه‌ای بخش مقدار، وسط‌چین.
internal class WithdrawHeroColumn(
    private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.background = Kit.glass(context)
        column.gravity = Gravity.CENTER_HORIZONTAL
        column.setPadding(Kit.dp(context, 16), Kit.dp(context, 14),
            Kit.dp(context, 16), Kit.dp(context, 14))
    }
}
