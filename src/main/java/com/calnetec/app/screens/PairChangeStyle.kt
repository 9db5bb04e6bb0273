/*
 * Styles the pair change text as one right-aligned line with a 3dp top gap; forcing LTR direction
 * keeps numbers and signs in order in any layout direction.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Pair change line: a single LTR line, right-aligned. */
internal class PairChangeStyle(
    private val c: Context,
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.maxLines = 1
        textView.textDirection = android.view.View.TEXT_DIRECTION_LTR
        textView.gravity = Gravity.RIGHT
        textView.setPadding(0, Kit.dp(c, 3), 0, 0)
    }
}
