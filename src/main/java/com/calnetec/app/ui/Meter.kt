package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * Open-amount meter: a thin 4dp bar over a track, whose block fills from the right.
 * [share] is the open fraction 0..1.
 */
class Meter(ctx: Context, private val color: Int) : View(ctx) {
    private val d = resources.displayMetrics.density
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Out-of-range values are clamped, and every assignment redraws the view.
     */
    var share = 0f; set(v) { field = v.coerceIn(0f, 1f); invalidate() }
    @JvmName("putShare") fun setShare(v: Float) { share = v }

    init { importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width takes the spec size whatever its mode, and the height is always 4dp.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (4f * d).toInt())
    }

    override fun onDraw(cv: Canvas) {
        // A corner radius of half the height gives pill-shaped ends.
        val r = height / 2f
        p.color = Kit.look.track
        cv.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, p)
        if (share <= 0f) return
        p.color = color
        // The block is anchored at the right edge. For example, width 300 and share 0.01 gives
        // 3px, which is raised to 6dp.
        val w = (width * share).coerceAtLeast(6f * d)    // a tiny open position stays visible
        cv.drawRoundRect(width - w, 0f, width.toFloat(), height.toFloat(), r, r, p)
    }
}
