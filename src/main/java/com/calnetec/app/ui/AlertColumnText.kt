/*
 * Stretches a text view's line spacing to 1.12 times, with no extra added.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object AlertColumnText : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.12f) }
}
