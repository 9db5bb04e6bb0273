/*
 * Limits the ring's title to two lines and sets plain 1.0 line spacing.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object KycRingTitleText : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1f)
        t.maxLines = 2
    }
}
