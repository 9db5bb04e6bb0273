/*
 * Gives a question TextView 4dp of top padding, sets the other sides to zero, and uses 1.12 line
 * spacing.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object QuestionText : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setPadding(0, Kit.dp(it.context, 4), 0, 0)
        it.setLineSpacing(0f, 1.12f)
    }
}
