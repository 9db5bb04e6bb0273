/*
 * Sets a 1.12 line-spacing multiplier, 6dp side padding, 12dp bottom padding and no top padding.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Page — text spacing. */
internal object KycPageSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.setPadding(Kit.dp(t.context, 6), 0, Kit.dp(t.context, 6), Kit.dp(t.context, 12))
    }
}
