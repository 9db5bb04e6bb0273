/*
 * Styles a TextView with a 1.12 line-spacing multiplier and Kit.dp(c, 8) padding on the left, top
 * and right, with none at the bottom.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView

import com.calnetec.app.ui.Kit

class LineSpacedText(private val c: Context) : (TextView) -> Unit {
  override fun invoke(text: TextView) {
    // The extra spacing is 0f, so the gap between lines comes only from the multiplier.
    text.setLineSpacing(0f, 1.12f)
    text.setPadding(Kit.dp(c, 8), Kit.dp(c, 8), Kit.dp(c, 8), 0)
    // Announce text changes to screen readers.
    text.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
  }
}
