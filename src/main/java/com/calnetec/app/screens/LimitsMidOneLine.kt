/*
 * Restricts a TextView to a single line, leaving other styling untouched.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LimitsMidOneLine : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.maxLines = 1
    }
}
