/*
 * Gives a problem text view dp-scaled side and top padding, no bottom padding, and starts it
 * hidden.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal object ProblemTextStyle : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setPadding(Kit.dp(it.context, 2), Kit.dp(it.context, 6), Kit.dp(it.context, 2), 0)
        it.visibility = View.GONE
        // Screen readers announce later text changes politely.
        it.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
}
