/*
 * Limits the ring's subtitle text view to at most two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object KycRingSubText : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.maxLines = 2
    }
}
