/*
 * Adapts a no-argument callback into a click handler that ignores the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

internal class CodeButtonClick(private val toCode: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) = toCode()
}
