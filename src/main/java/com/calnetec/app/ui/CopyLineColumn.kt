/*
 * Fills a column with an optional muted label at size 12, followed by the value at size 14.5.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

internal class CopyLineColumn(
    private val label: String,
    private val value: String
) : (LinearLayout) -> Unit {
    override fun invoke(col: LinearLayout) {
        // When the label is empty, no label view is added and only the value is shown.
        if (label.isNotEmpty()) text(col, label, 12.0f, Kit.look.mut, editLayout = CopyLabelText)
        text(col, value, 14.5f, Kit.look.ink, true, editLayout = CopyValueText)
    }
}
