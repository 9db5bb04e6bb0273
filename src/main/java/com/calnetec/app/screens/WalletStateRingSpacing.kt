/*
 * Sets plain 1× line spacing with no extra and caps the TextView at two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WalletStateRingSpacing : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1f)
        it.maxLines = 2
    }
}
