package com.calnetec.app.screens

import android.widget.TextView

/** عنوانِ تخفیف: فاصلهٔ خطِ عادی و حداکثر دو خط. */
internal object DiscTitleStyle : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        // Zero extra spacing with multiplier 1.0 gives normal line spacing.
        v.setLineSpacing(0f, 1.0f)
        v.maxLines = 2
    }
}
