/*
 * A click handler that copies copyText through Kit.copy and passes secret as the sensitivity flag.
 * It ignores the clicked view.
 */
package com.calnetec.app.ui

import android.content.Context
import android.view.View

internal class CopyLineClick(
    private val c: Context,
    private val copyText: String,
    private val secret: Boolean
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: View) {
        Kit.copy(c, copyText, isSensitive = secret)
    }
}
