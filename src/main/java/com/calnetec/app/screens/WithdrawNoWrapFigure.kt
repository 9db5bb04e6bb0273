/*
 * Underflow hook that limits a figure TextView to one line, so the balance amount cannot wrap.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WithdrawNoWrapFigure : (TextView) -> Unit {
    override fun invoke(text: TextView) {
            text.maxLines = 1
        }
}
