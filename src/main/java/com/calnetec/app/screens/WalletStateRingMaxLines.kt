/*
 * Caps a TextView at two lines, shared as a single object instance.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WalletStateRingMaxLines : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.maxLines = 2
    }
}
