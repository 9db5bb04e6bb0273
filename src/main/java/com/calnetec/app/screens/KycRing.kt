/*
 * Builds a centred header inside a column. It adds a 28dp icon made by Kit.icon with the given
 * ink, a size-17.5 title, and a size-12 subtitle in the muted colour when one is given. Title and
 * subtitle each get their own configure object.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.text

/** Ring — an icon above a title/subtitle, centered horizontally. */
internal class KycRing(
    private val ctx: Context,
    private val title: String,
    private val sub: String,
    private val icon: String,
    private val ink: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        // Gravity is set on the column itself, so it applies to every child of the column,
        // including any added later.
        column.gravity = Gravity.CENTER_HORIZONTAL
        column.addView(
            ImageView(ctx).apply {
                setImageDrawable(Kit.icon(ctx, icon, ink))
                // Accessibility services skip the icon, so the title text is what they read.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LinearLayout.LayoutParams(Kit.dp(ctx, 28), Kit.dp(ctx, 28)).apply {
                bottomMargin = Kit.dp(ctx, 2)
            },
        )
        column.text(title, 17.5f, Kit.look.ink, true, centered = true, configure = KycRingTitleText)
        // An empty sub adds no view, so the column ends with the title.
        if (sub.isNotEmpty()) {
            column.text(sub, 12f, Kit.look.mut, centered = true, configure = KycRingSubText)
        }
    }
}
