/*
 * Applies 1.12 line spacing first and then the caller's block, so the block can override that
 * spacing.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal class NoteText(
    private val block: TextView.() -> Unit,
) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.12f)
        t.block()
    }
}
