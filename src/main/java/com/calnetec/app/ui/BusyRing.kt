/*
 * Draws a faint full circle and a 100-degree arc in the host view's current text colour, centred
 * 22 dp in from the start edge. While Kit.motion is on, each draw asks for another frame, so the
 * arc turns once every 900 ms.
 */
package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.widget.TextView

// A small ring in the text colour drawn at the start edge of a wide text view,
// with an arc that spins while motion is on and stands still otherwise.
class BusyRing(private val host: TextView) : Drawable() {
    private val density = host.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeWidth = 2.2f * density
    }
    private val oval = RectF()
    private val began = SystemClock.uptimeMillis()

    override fun draw(c: Canvas) {
        val b = bounds
        // Bounds narrower than 120 dp draw nothing.
        if (b.width() < 120 * density) return
        val r = 8f * density
        val cx = if (host.layoutDirection == View.LAYOUT_DIRECTION_RTL) b.right - 22 * density else b.left + 22 * density
        val cy = b.exactCenterY()
        val base = host.currentTextColor
        // Keeps the colour's RGB but sets alpha to 0x40 for the faint track.
        paint.color = (base and 0xFFFFFF) or 0x40000000
        c.drawCircle(cx, cy, r, paint)
        paint.color = base or (0xFF shl 24)
        oval.set(cx - r, cy - r, cx + r, cy + r)
        val start = if (Kit.motion) {
            // Example: 450 ms after creation, t is 0.5, so the arc starts at 90 degrees.
            val t = ((SystemClock.uptimeMillis() - began) % 900) / 900f
            // Requesting the next frame here keeps the loop going only while motion is on.
            host.postInvalidateOnAnimation(); -90f + 360f * t
        } else -90f
        c.drawArc(oval, start, 100f, false, paint)
    }

    override fun setAlpha(a: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    @Deprecated(message = "the platform's")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
