/*
 * Limits a text view to a single line.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object CoinTabTextLimit : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
    }
}
