/*
 * Fills a centered column with a lock icon, a large closed/total ratio and a one-line caption that
 * means "locks on". Color and numbers come from the closed count and the size of the locks list.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.text

/** The locks column: a lock icon over the closed/total ratio, both one line. */
internal class LocksColumn(
    private val context: Context,
    private val closed: Int,
    private val locks: List<Ring.Stop>,
    private val look: Look
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.gravity = Gravity.CENTER_HORIZONTAL
        column.addView(
            ImageView(context).apply {
                // The icon turns green only when every lock is closed. For example, 3 of 3 gives
                // green, and 2 of 3 falls back to ink2.
                setImageDrawable(Kit.icon(context, "lock", if (closed == locks.size) look.greenText else look.ink2))
                // The icon is hidden from screen readers, since the ratio text below gives the
                // same information.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LinearLayout.LayoutParams(Kit.dp(context, 24), Kit.dp(context, 24))
        )
        // TitleStyle sets 30 dip again and limits the ratio, for example "2 از 3", to one line.
        column.text("$closed از ${locks.size}", 30f, look.ink, bold = true, center = true, style = TitleStyle)
        column.text("قفل روشن", 12f, look.mut, center = true, style = SingleLineStyle)
    }
}
