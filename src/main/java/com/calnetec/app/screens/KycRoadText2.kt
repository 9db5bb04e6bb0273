package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

// ── متن‌ها: ارتفاع خط بیشتر برای فارسی + فاصلهٔ کناری و پایینی ──
private class KycRoadText2(private val c: Context) : (TextView) -> Unit {
    /**
     * Same settings as KycRoadText1. Change both together so body texts stay alike.
     */
    override fun invoke(it: TextView) {
        // Adds no fixed extra space and scales lines by 1.12, so a 20px line becomes about 22.4px.
        it.setLineSpacing(0f, 1.12f)
        it.setPadding(Kit.dp(c, 6), 0, Kit.dp(c, 6), Kit.dp(c, 12))
    }
}
