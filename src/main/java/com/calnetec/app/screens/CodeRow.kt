/*
 * Builds one cell of the recovery-code grid: a fixed-width ordinal label followed by the code at
 * codes[index], both laid out left to right.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Lambda

class CodeRow(
    private val context: Context,
    private val index: Int,
    private val look: Look,
    private val codes: List<String>,
) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(container: LinearLayout) {
        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        container.setMinimumHeight(Kit.dp(context, 40))
        // The label shows index + 1, so the code at index 0 is numbered 1; its fixed 22dp width
        // keeps codes lined up from row to row.
        val number = container.text((index + 1).toString(), 11.5f, look.mut) { CodeNumberStyle(this) }
        number.setLayoutParams(LinearLayout.LayoutParams(Kit.dp(context, 22), ViewGroup.LayoutParams.WRAP_CONTENT))
        // index must lie within codes, or codes[index] throws; the code is drawn larger and with
        // the ink color, while the label uses the muted color.
        val code = container.text(codes[index], 15f, look.ink, true) { CodeTextStyle(this) }
        // Zero width with weight 1 lets the code take all the space left after the label before
        // Kit.fit is applied with 10f.
        code.setLayoutParams(LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        Kit.fit(code, 10f)
    }
}
