/*
 * Applies the same one-line limit as WithdrawNoWrapFigure to the balance row's label text.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WithdrawNoWrapText : (TextView) -> Unit {
    override fun invoke(text: TextView) {
            text.maxLines = 1
        }
}
