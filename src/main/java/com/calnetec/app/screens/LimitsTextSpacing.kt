/*
 * Loosens a TextView's line spacing to 1.12 times, with no extra.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LimitsTextSpacing : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setLineSpacing(0f, 1.12f)
    }
}
