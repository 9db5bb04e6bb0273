/*
 * Lays out a memo row with extra top and bottom padding: the memo in large ink-coloured text
 * styled by MemoText, beside a slate copy button.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.button
import com.calnetec.app.ui.text

internal class MemoRow(
    private val c: Context,
    private val memo: String,
    private val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.setPadding(0, Kit.dp(c, 6), 0, Kit.dp(c, 8))
        // Zero width with weight 1 makes the text take all the width the button leaves.
        row.text(memo, 24f, look.ink, true, block = MemoText(memo))
            .layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        row.button("کپی ممو", Btn.SLATE, "copy", true, CopyMemoClick(c, memo))
    }
}
