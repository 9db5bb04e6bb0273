package com.calnetec.app.screens

import android.view.View

// Changes to the text are announced politely.
internal object LiveRegion : (android.widget.TextView) -> Unit {
    override fun invoke(text: android.widget.TextView) {
        // Polite mode waits for current speech instead of interrupting it.
        text.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE)
    }
}
