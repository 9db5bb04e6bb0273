package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

// وضعیت برداشت؛ پیام رد تلاش همان‌جا جایگزین می‌شود.
internal object WithdrawLineStyle : (TextView) -> Unit {
    /**
     * Polite announcements wait for current speech instead of interrupting it.
     */
    override fun invoke(view: TextView) {
        // تغییر متن این خط به صفحه‌خوان اعلام می‌شود.
        view.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
}
