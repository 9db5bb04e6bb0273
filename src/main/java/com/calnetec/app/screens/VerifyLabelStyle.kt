/*
 * Styles a verification label so screen readers announce its text changes politely, and adds 4 dp
 * of top padding.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

class VerifyLabelStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        t.setPadding(0, Kit.dp(c, 4), 0, 0)
    }
}
