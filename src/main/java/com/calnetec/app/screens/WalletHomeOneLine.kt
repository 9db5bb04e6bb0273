/*
 * Stateless TextView styler with the same one-line cap as WalletBoxOneLine.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WalletHomeOneLine : (TextView) -> Unit {
    override fun invoke(text: TextView) { text.maxLines = 1 }
}
