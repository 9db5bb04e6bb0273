/*
 * Forces a text view's text direction to left-to-right, whatever its content.
 */
package com.calnetec.app.ui

import android.view.View
import android.widget.TextView

internal object ChoiceTextDirection : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.textDirection = View.TEXT_DIRECTION_LTR
    }
}
