/*
 * Fills the sheet's title row: bold 16sp title text, then a close icon button.
 */
package com.calnetec.app

import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.iconButton
import com.calnetec.app.ui.text

internal class SheetTitleRow(
    private val title: String,
    private val look: Look,
    private val activity: MainActivity,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.text(title, 16f, look.ink, bold = true).apply {
            // Zero width with weight 1 lets the title take all width left after the button.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
        row.addView(row.context.iconButton("close", "بستن", SheetCloseButtonAction(activity)))
    }
}
