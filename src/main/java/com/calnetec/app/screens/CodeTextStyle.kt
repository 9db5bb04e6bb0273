/*
 * Styles a recovery code as one left-aligned, left-to-right line with slight letter spacing, so
 * its characters stay in order and are easier to tell apart.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Lambda

object CodeTextStyle : Lambda<Unit>(1), Function1<TextView, Unit> {
    override fun invoke(code: TextView) {
        code.textDirection = View.TEXT_DIRECTION_LTR
        code.gravity = Gravity.LEFT
        code.maxLines = 1
        code.setLetterSpacing(0.02f)
    }
}
