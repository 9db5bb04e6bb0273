/*
 * Turns a section heading TextView into a clickable, focusable "more" control that calls onMore
 * when tapped.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView

internal class SectionHeadMore(
    private val c: Context,
    private val more: String,
    private val title: String,
    private val onMore: () -> Unit,
) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        // The 44dp minimums keep the touch target at least 44dp in both directions.
        t.minHeight = Kit.dp(c, 44)
        t.minWidth = Kit.dp(c, 44)
        t.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        t.isClickable = true
        t.isFocusable = true
        // An empty more falls back to the built-in label, and the description reads as label,
        // comma, then title.
        val what = more.ifEmpty { "همه" }
        t.contentDescription = "$what، $title"
        // If Kit.icon returns null, no drawable is set.
        Kit.icon(c, "chev", Kit.look.mut)?.let { ic: Drawable ->
            val s = Kit.dp(c, 14)
            ic.setBounds(0, 0, s, s)
            t.setCompoundDrawablesRelative(null, null, ic, null)
            t.compoundDrawablePadding = Kit.dp(c, 1)
        }
        t.setOnClickListener { onMore() }
    }
}
