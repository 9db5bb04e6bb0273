/*
 * Draws a stroked ellipse rotated about the centre of its bounds, then a filled dot at that
 * centre, with one paint shared by both passes. Every length is a multiple of s, the bounds' width
 * over 20. With scale 2 the intrinsic size is 40 px, so s is 2 and the ellipse is 35.2 by 14.4 px.
 */
package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A thin oval ring tilted by 24°, with a small filled dot at its centre. Sizes are in twentieths of the bounds' width.
 */
class OrbitDot(private val scale: Float, private val lineColor: Int, private val dot: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    override fun getIntrinsicWidth() = (20f * scale).toInt()
    override fun getIntrinsicHeight() = (20f * scale).toInt()
    override fun draw(c: Canvas) {
        val b = bounds
        // Only the width sets the size; the height of the bounds changes just the centre.
        val s = b.width().toFloat() / 20f
        val cx = b.exactCenterX(); val cy = b.exactCenterY()
        c.save()
        c.rotate(-24f, cx, cy)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.2f * s
        paint.color = lineColor
        oval.set(cx - 8.8f * s, cy - 3.6f * s, cx + 8.8f * s, cy + 3.6f * s)
        c.drawOval(oval, paint)
        c.restore()
        // The shared paint still holds the ring's stroke style and colour, so both are set again
        // before the dot.
        paint.style = Paint.Style.FILL
        paint.color = dot
        c.drawCircle(cx, cy, 2.8f * s, paint)
    }
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
