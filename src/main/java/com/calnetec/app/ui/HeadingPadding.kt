/*
 * Gives a text view 8 dp of bottom padding and sets its other padding to zero.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object HeadingPadding : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setPadding(0, 0, 0, Kit.dp(it.context, 8))
    }
}
