/*
 * This text configurator only caps the TextView at a single line and changes nothing else.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object HeldLineText : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
    }
}
