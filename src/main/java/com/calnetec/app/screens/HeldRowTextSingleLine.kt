/*
 * This text configurator limits the label to one line and has the same effect as HeldLineText.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object HeldRowTextSingleLine : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
    }
}
