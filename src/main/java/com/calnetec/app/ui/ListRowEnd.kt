/*
 * Aligns a list row TextView to the end and caps it at two lines.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.widget.TextView

internal object ListRowEnd : (TextView) -> Unit {
    override fun invoke(vv: TextView) {
        vv.gravity = Gravity.END
        vv.maxLines = 2
    }
}
