/*
 * Measures every child against the padded width with unbounded height. It then runs the same walk,
 * place, twice: during measure only for the total height, and during layout to position the
 * children. Because both passes use one walk, the rows wrap at the same points. Children marked
 * gone take no space. In right-to-left layout, each x offset is mirrored from the right padding.
 */
package com.calnetec.app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Lays children out in rows, wrapping to a new row when the width runs out.
 */
class Flow(c: Context, private val gap: Int) : ViewGroup(c) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val avail = (width - paddingLeft - paddingRight).coerceAtLeast(0)
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        setMeasuredDimension(width, place(width) { _, _, _ -> })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        place(width) { v, x, y ->
            val left = if (rtl) width - paddingRight - x - v.measuredWidth else paddingLeft + x
            v.layout(left, y, left + v.measuredWidth, y + v.measuredHeight)
        }
    }

    /** Walks the children, wrapping at the usable width; returns the total height. */
    private fun place(width: Int, put: (View, Int, Int) -> Unit): Int {
        val avail = width - paddingLeft - paddingRight
        var x = 0; var y = paddingTop; var rowH = 0
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v.visibility == GONE) continue
            // A row breaks before a child that would overflow, unless that child starts the row. A
            // child wider than the whole width therefore sits alone on its own row.
            if (x > 0 && x + v.measuredWidth > avail) {
                x = 0; y += rowH + gap; rowH = 0
            }
            put(v, x, y)
            x += v.measuredWidth + gap
            rowH = maxOf(rowH, v.measuredHeight)
        }
        return y + rowH + paddingBottom
    }
}
