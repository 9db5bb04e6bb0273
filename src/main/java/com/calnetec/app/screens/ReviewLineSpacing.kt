/*
 * Sets a TextView's line spacing to 1.1 times normal, with no extra added amount.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object ReviewLineSpacing : (TextView) -> Unit {
    override fun invoke(it: TextView) {
            it.setLineSpacing(0f, 1.1f)
        }
}
