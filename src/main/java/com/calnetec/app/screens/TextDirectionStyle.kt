package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

/** Left-to-right layout for the countdown digits. */
internal object TextDirectionStyle : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        // Forces left-to-right so the digits keep their order inside right-to-left layouts.
        t.textDirection = View.TEXT_DIRECTION_LTR
        t.setLineSpacing(0f, 1f)
    }
}
