/*
 * Gives a TextView 4 dp of top padding and none elsewhere.
 */
package com.calnetec.app.screens

import android.widget.TextView

import com.calnetec.app.ui.Kit

internal object TextPaddingSetter : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.setPadding(0, Kit.dp(it.context, 4), 0, 0)
    }
}
