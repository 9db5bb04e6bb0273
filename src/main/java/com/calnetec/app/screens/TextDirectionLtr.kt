/*
 * Stateless callback that makes any TextView it receives lay out its text left to right.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal object TextDirectionLtr : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.textDirection = View.TEXT_DIRECTION_LTR
    }
}
