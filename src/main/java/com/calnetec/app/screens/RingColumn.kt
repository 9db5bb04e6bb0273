/*
 * Sets horizontal centre gravity on the column and then runs the supplied builder with the column
 * as its receiver.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout

// The disc content column, centered.
internal class RingColumn(private val inside: LinearLayout.() -> Unit) : (LinearLayout) -> Unit
{
    override fun invoke(column: LinearLayout)
    {
        column.gravity = Gravity.CENTER_HORIZONTAL

        column.inside()
    }
}
