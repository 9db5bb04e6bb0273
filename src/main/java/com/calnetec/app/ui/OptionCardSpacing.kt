/*
 * Sets line spacing to zero extra with a 1.0 multiplier on the given TextView.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object OptionCardSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) = t.setLineSpacing(0f, 1.0f)
}
