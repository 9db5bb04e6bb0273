/*
 * Callback that gives a TextView a top padding of Kit.dp(c, 6) and sets the other three sides to
 * zero, replacing any padding it had.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

internal class TextPadding(
    private val c: Context,
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setPadding(0, Kit.dp(c, 6), 0, 0)
    }
}
