package com.calnetec.app.screens

import android.widget.TextView

/** Line spacing plus a polite accessibility live region. */
internal object TradeLiveRegionText : (TextView) -> Unit {
  override fun invoke(view: TextView) {
    view.setLineSpacing(0f, 1.08f)
    // Screen readers announce text changes without interrupting current speech.
    view.accessibilityLiveRegion = android.view.View.ACCESSIBILITY_LIVE_REGION_POLITE
  }
}
