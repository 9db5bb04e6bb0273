/*
 * Text style for large titles: 30 dip text, line spacing multiplier 1.0 and at most one line.
 */
package com.calnetec.app.screens

import android.util.TypedValue
import android.widget.TextView

internal object TitleStyle : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        text.setLineSpacing(0f, 1.0f)
        text.maxLines = 1
    }
}
