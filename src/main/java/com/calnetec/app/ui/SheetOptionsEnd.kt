/*
 * Sets a sheet option TextView's gravity to END and changes nothing else.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.widget.TextView

internal object SheetOptionsEnd : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.gravity = Gravity.END
    }
}
