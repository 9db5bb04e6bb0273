/*
 * Resets a text view's line spacing to plain single spacing.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object CopyLabelText : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.0f) }
}
