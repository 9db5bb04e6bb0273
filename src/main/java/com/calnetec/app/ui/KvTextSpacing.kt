/*
 * Resets a TextView's line spacing to no extra space and a 1.0 multiplier.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object KvTextSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1.0f) }
}
