/*
 * Gives a column the Kit glass background with an 18f argument, plus 12 dp side, 10 dp top and 12
 * dp bottom padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit

// پس‌زمینهٔ شیشه‌ای و حاشیهٔ درونی ستون.
internal class WithdrawSeenColumn(
    private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.background = Kit.glass(context, 18f)
        column.setPadding(Kit.dp(context, 12), Kit.dp(context, 10),
            Kit.dp(context, 12), Kit.dp(context, 12))
    }
}
