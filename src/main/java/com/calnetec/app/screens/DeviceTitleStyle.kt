/*
 * Resets the device name's line spacing to no extra space and multiplier 1.
 */
package com.calnetec.app.screens

import android.widget.TextView

object DeviceTitleStyle : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1f) }
}
