/*
 * Styles a code's ordinal label as one centered left-to-right line, so the number keeps its digit
 * order even inside a right-to-left layout.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Lambda

object CodeNumberStyle : Lambda<Unit>(1), Function1<TextView, Unit> {
    override fun invoke(number: TextView) {
        number.textDirection = View.TEXT_DIRECTION_LTR
        number.gravity = Gravity.CENTER
        number.maxLines = 1
    }
}
