/*
 * Applies the same 1.12 line-spacing multiplier as LimitsTextSpacing.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LimitsTextSpacingAlt : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setLineSpacing(0f, 1.12f)
    }
}
