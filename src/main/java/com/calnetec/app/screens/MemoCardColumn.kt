/*
 * Styles the memo card column with a glass background, centred children and fixed dp padding on
 * all four sides.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look

internal class MemoCardColumn(
    private val context: Context,
    private val memo: String,
    private val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        // The border colour follows the memo: an empty memo gets the warning line colour and a
        // non-empty memo gets the red text colour, both on a glass background with value 22f.
        column.background =
            Kit.glass(
                context,
                22f,
                border = if (memo.isEmpty()) look.warnLine else look.redText,
            )
        column.gravity = Gravity.CENTER_HORIZONTAL
        // setPadding takes left, top, right and bottom, which gives 16 dp at the sides and 12 dp
        // at the top and bottom.
        column.setPadding(
            Kit.dp(
                context,
                16,
            ),
            Kit.dp(
                context,
                12,
            ),
            Kit.dp(
                context,
                16,
            ),
            Kit.dp(
                context,
                12,
            ),
        )
    }
}
