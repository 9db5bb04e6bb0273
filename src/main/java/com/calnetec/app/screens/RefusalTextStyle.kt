/*
 * Text style for a refusal message. A polite live region makes accessibility services announce
 * changes to the text without interrupting. The style also loosens line spacing to 1.12× and adds
 * 4dp of top padding.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal object RefusalTextStyle : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        text.setLineSpacing(0f, 1.12f)
        text.setPadding(0, Kit.dp(text.context, 4), 0, 0)
    }
}
