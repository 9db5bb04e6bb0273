/*
 * Shows a copied value left-to-right and aligned to the end, with at most four lines at plain
 * spacing.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.view.View
import android.widget.TextView

internal object CopyValueText : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.textDirection = View.TEXT_DIRECTION_LTR
        it.gravity = Gravity.END
        it.maxLines = 4
        it.setLineSpacing(0f, 1.0f)
    }
}
