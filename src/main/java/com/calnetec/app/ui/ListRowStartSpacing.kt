/*
 * Sets a TextView's line spacing to zero extra and a 1.0 multiplier.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object ListRowStartSpacing : (TextView) -> Unit {
    override fun invoke(tv: TextView) { tv.setLineSpacing(0f, 1.0f) }
}
