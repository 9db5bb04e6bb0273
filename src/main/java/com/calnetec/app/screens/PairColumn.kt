/*
 * Builds the pair column: a row holding the pair name and down arrow, then the change line below
 * it. Both text views are stored in shared Refs so later repaints can update them without
 * searching the view tree.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

internal class PairColumn(
    private val pairChange: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val pairName: Ref.ObjectRef<TextView>,
    private val c: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        // Makes the whole column one clickable, focusable target.
        column.isClickable = true
        column.isFocusable = true
        // Wrap-content params keep the name row only as wide as its name and arrow, not the full
        // column width.
        column.row(gap = 6, PairNameRow(pairName, look, c)).layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        // Change line under the pair name, with a dash until it is painted.
        pairChange.element = column.text(
            "—",
            12.5f,
            look.mut,
            bold = true,
            style = PairChangeStyle(c),
        )
    }
}
