/*
 * Scales a text view's line height by 1.12, with no added spacing.
 */
package com.calnetec.app.screens

import android.widget.TextView

object VerifyLineSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
    }
}
