/*
 * Sets a text view's line spacing to 1.10 times normal with no added extra.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object LegalApprovedLineSpacing : (TextView) -> Unit {
    override fun invoke(plain: TextView) {
        plain.setLineSpacing(0f, 1.10f)
    }
}
