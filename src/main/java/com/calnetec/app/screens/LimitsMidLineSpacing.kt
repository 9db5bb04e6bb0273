/*
 * Restricts a TextView to one line with plain spacing: no extra and a multiplier of 1.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LimitsMidLineSpacing : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.maxLines = 1
        text.setLineSpacing(0f, 1f)
    }
}
