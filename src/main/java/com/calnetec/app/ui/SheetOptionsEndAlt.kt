/*
 * Aligns the given TextView's text to the END side and changes nothing else.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.widget.TextView

internal object SheetOptionsEndAlt : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.gravity = Gravity.END
    }
}
