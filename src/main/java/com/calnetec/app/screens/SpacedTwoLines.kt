/*
 * Styler that resets line spacing to normal and caps text at two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object SpacedTwoLines : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1f); t.maxLines = 2
    }
}
