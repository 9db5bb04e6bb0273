/*
 * Lays out the recovery codes as a padded left-to-right grid, adding one CodeRowGroup line for
 * each step of one or two codes. The step depends on the system font scale.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import kotlin.jvm.internal.Lambda

class CodeSummary(
    private val context: Context,
    private val codes: List<String>,
    private val look: Look,
) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(summary: LinearLayout) {
        summary.setPadding(Kit.dp(context, 12), Kit.dp(context, 8), Kit.dp(context, 12), Kit.dp(context, 8))
        summary.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        // The container's description gives only the count followed by the recovery-codes label,
        // for example "8" plus that label.
        summary.contentDescription = codes.size.toString() + " کد بازیابی"
        // با فونت بزرگ هر ردیف یک کد، وگرنه دو کد
        val per = if (summary.resources.configuration.fontScale > 1.2f) 1 else 2
        // Stepping by per makes each group start where the previous one stopped; for example, 5
        // codes at per 2 give starts 0, 2 and 4, which is three lines. An empty list adds no
        // lines.
        var i = 0
        while (i < codes.size) {
            summary.row(8, CodeRowGroup(i, per, codes, context, look))
            i += per
        }
    }
}
