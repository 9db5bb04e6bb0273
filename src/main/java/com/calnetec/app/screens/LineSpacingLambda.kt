/*
 * Sets a text view's line spacing to 1.12 times, with no added extra.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LineSpacingLambda : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setLineSpacing(0f, 1.12f)
    }
}
