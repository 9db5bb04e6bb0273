package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Status text announced politely by accessibility services, with a small top padding. */
internal class WalletTopupStatusStyle(val context: Context) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        // Accessibility services announce status changes without interrupting speech already in
        // progress.
        it.accessibilityLiveRegion =
            View.ACCESSIBILITY_LIVE_REGION_POLITE
        it.setPadding(0, Kit.dp(context, 6), 0, 0)
    }
}
