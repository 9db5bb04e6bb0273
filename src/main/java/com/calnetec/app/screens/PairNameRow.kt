/*
 * Builds the pair name row: an empty single-line name label stored in the shared Ref for later
 * filling, followed by a 16dp down arrow tinted in the same ink colour.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

/** Pair name row: the name label followed by a down arrow. */
internal class PairNameRow(
    private val pairName: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val c: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        pairName.element = row.text(
            "",
            18f,
            look.ink,
            bold = true,
            style = PairNameMaxLines,
        )
        row.addView(
            ImageView(c).apply {
                setImageDrawable(Kit.icon(c, "down", look.ink))
                // The arrow is decorative, so screen readers skip it and announce only the name
                // label.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LinearLayout.LayoutParams(Kit.dp(c, 16), Kit.dp(c, 16)),
        )
    }
}
