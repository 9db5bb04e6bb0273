/*
 * Sets a label's line spacing to 1.12 times normal, with no extra pixels.
 */
package com.calnetec.app

import android.widget.TextView

internal object AskPanelLineSpacing : (TextView) -> Unit {
    override fun invoke(lbl: TextView) { lbl.setLineSpacing(0f, 1.12f) }
}
