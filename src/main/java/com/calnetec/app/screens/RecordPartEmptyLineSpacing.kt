/*
 * Adds no extra line spacing to the given TextView and sets a 1.12 spacing multiplier.
 */
package com.calnetec.app.screens

import android.widget.TextView

// The empty-state body copy.
internal object RecordPartEmptyLineSpacing : (TextView) -> Unit
{
    override fun invoke(view: TextView)
    {
        view.setLineSpacing(0f, 1.12f)
    }
}
