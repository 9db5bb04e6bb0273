/*
 * Sets 1.05 line spacing and, on API 28 and up, marks the view as an accessibility heading.
 */
package com.calnetec.app.ui

import android.os.Build
import android.widget.TextView

internal object CalmColumnText : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.05f)
        if (Build.VERSION.SDK_INT >= 28) it.setAccessibilityHeading(true)
    }
}
