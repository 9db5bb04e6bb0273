package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.View

/** A loading ring: an arc in the look's accent over a track ring. */
class Loader(ctx: Context) : View(ctx) {
    /**
     * Uptime of the first animated frame; 0 means not started, and it is never reset.
     */
    private var started = 0L
    private val d = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    init { contentDescription = "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06CC\u0627\u0641\u062A" }

    /**
     * Always 44 dp square, whatever the parent offers.
     */
    override fun onMeasure(w: Int, h: Int) { val px = (44 * d).toInt(); setMeasuredDimension(px, px) }

    override fun onDraw(c: Canvas) {
        // The 4 dp inset leaves room for the outer half of the 2.5 dp stroke.
        val s = width / 2f; val r = s - 4 * d; val cx = width / 2f; val cy = height / 2f
        paint.strokeWidth = 2.5f * d
        paint.color = Kit.look.track
        c.drawCircle(cx, cy, r, paint)
        paint.color = Kit.look.acc
        oval.set(cx - r, cy - r, cx + r, cy + r)
        // The arc is always drawn; it only turns when motion is on, one turn per
        // 900 ms counted from the first animated frame.
        var start = -90f
        if (Kit.motion) {
            val now = SystemClock.uptimeMillis()
            if (started == 0L) started = now
            // Example: 450 ms in gives a start of 90 degrees.
            val t = (now - started) % 900L
            start = -90f + 360f * t / 900f
            // A new frame is asked for only while motion is on, so a still ring stops redrawing.
            postInvalidateOnAnimation()
        }
        c.drawArc(oval, start, 96f, false, paint)
    }
}
