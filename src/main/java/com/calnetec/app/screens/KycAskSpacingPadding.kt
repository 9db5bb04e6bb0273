/*
 * Sets a 1.12 line-spacing multiplier and 8dp side and 6dp top padding on a text view, with no
 * bottom padding.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Ask — line spacing + padding on text. */
internal object KycAskSpacingPadding : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.setPadding(Kit.dp(t.context, 8), Kit.dp(t.context, 6), Kit.dp(t.context, 8), 0)
    }
}
