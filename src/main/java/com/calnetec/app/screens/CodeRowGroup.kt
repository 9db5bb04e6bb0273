/*
 * Builds one horizontal line of the code grid, holding up to per cells that begin at code index
 * start, each made by CodeRow and sharing the width equally.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import kotlin.jvm.internal.Lambda

class CodeRowGroup(
    private val start: Int,
    private val per: Int,
    private val codes: List<String>,
    private val context: Context,
    private val look: Look,
) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(container: LinearLayout) {
        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        // The end is clamped to codes.size, so the last line may hold fewer cells; for example, 5
        // codes with per 2 leave only index 4 for the line starting at 4.
        for (j in start until minOf(start + per, codes.size)) {
            container.row(6, CodeRow(context, j, look, codes)).setLayoutParams(LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // With two per line and no second code, an empty weighted 1px spacer fills the missing
        // slot so the lone cell keeps half the width instead of stretching.
        if (per == 2 && start + 1 >= codes.size) {
            container.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        }
    }
}
