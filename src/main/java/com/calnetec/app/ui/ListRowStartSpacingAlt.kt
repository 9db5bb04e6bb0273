/*
 * Applies plain line spacing to a TextView: zero extra and a 1.0 multiplier.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object ListRowStartSpacingAlt : (TextView) -> Unit {
    override fun invoke(tv: TextView) { tv.setLineSpacing(0f, 1.0f) }
}
