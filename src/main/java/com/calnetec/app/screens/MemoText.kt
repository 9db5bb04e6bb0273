/*
 * Makes the memo TextView left-to-right, left-aligned and selectable, with slight letter spacing
 * and a content description that includes the memo.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.TextView

internal class MemoText(private val memo: String) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.textDirection = View.TEXT_DIRECTION_LTR
        it.gravity = Gravity.LEFT
        it.isTextSelectable = true
        it.contentDescription = "ممو $memo"
        it.letterSpacing = 0.04f
    }
}
