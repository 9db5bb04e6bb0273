/*
 * Draws a fixed-size sparkline from a series of long values in one tint. set stores the series and
 * tint, and build turns them into two cached paths, the stroked spline and the closed area under
 * it, and prepares the paints. onSizeChanged calls build again because every coordinate depends on
 * the view's size. onDraw only paints those cached paths and the dot at the last point, so the
 * paths must be rebuilt whenever the values, tint or size change.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.view.View
import kotlin.math.max
import kotlin.math.min

/** A sparkline: a filled area under a smooth spline, in the given tint, with a dot on the last point. */
class Spark(ctx: Context) : View(ctx) {
    private val density = resources.displayMetrics.density
    private var values = LongArray(0)
    private var color = 0
    private val line = Path()
    private val area = Path()
    private val pLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    private val pArea = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pDot = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lastX = 0f; private var lastY = 0f

    init { importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO }

    /**
     * The array is kept as given, so changing its contents later has no effect on the drawing
     * until the next set or resize.
     */
    fun set(v: LongArray, tint: Int) { values = v; color = tint; build(); invalidate() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always 150×34 dp, whatever the measure specs ask for.
        setMeasuredDimension((150 * density).toInt(), (34 * density).toInt())
    }
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) = build()

    private fun build() {
        line.rewind(); area.rewind()
        val n = values.size
        // Fewer than two points, or a view not yet laid out, leaves both paths empty;
        // onSizeChanged runs build again once the width is known.
        if (n < 2 || width == 0) return
        var mn = values[0]; var mx = values[0]
        for (v in values) { if (v < mn) mn = v; if (v > mx) mx = v }
        // The floor of 1 avoids dividing by zero on a flat series: with all values equal, every
        // point maps to padY + h, the bottom of the band.
        val span = max(1L, mx - mn).toFloat()
        val padX = 6 * density; val padY = 5 * density
        val w = width - padX * 2; val h = height - padY * 2
        fun x(i: Int) = padX + w * i / (n - 1)
        // Larger values get smaller y, so they sit higher: mn lands at padY + h and mx at padY.
        fun y(i: Int) = padY + h * (1f - (values[i] - mn).toFloat() / span)

        line.moveTo(x(0), y(0))
        // 1/6 is the usual factor for turning Catmull-Rom tangents into cubic Bézier control
        // offsets.
        val t = 1f / 6f
        for (i in 0 until n - 1) {
            // At the ends the neighbour is the end point itself, e.g. for i = 0 p0 is 0, so the
            // first tangent uses only the forward difference.
            val p0 = max(0, i - 1); val p3 = min(n - 1, i + 2)
            val c1x = x(i) + (x(i + 1) - x(p0)) * t
            // Only y needs clamping, because evenly spaced x keeps each control x between x(i) and
            // x(i + 1).
            val c1y = clampY(y(i) + (y(i + 1) - y(p0)) * t, padY, h)
            val c2x = x(i + 1) - (x(p3) - x(i)) * t
            val c2y = clampY(y(i + 1) - (y(p3) - y(i)) * t, padY, h)
            line.cubicTo(c1x, c1y, c2x, c2y, x(i + 1), y(i + 1))
        }
        lastX = x(n - 1); lastY = y(n - 1)
        // The fill drops to the view's full bottom edge, not the padded band, so the gradient
        // reaches the bottom.
        area.addPath(line); area.lineTo(lastX, height.toFloat()); area.lineTo(x(0), height.toFloat()); area.close()

        pLine.color = color; pLine.strokeWidth = 1.9f * density
        // The gradient runs from the tint at partial alpha at the top to the same RGB with zero
        // alpha at the bottom.
        pArea.shader = LinearGradient(0f, 0f, 0f, height.toFloat(),
            (0x57 shl 24) or (color and 0xFFFFFF), color and 0xFFFFFF, Shader.TileMode.CLAMP)
        pDot.color = color
    }

    /** Keeps a control point inside the padded plot band. */
    private fun clampY(v: Float, pad: Float, h: Float) = max(pad, min(h + pad, v))

    override fun onDraw(c: Canvas) {
        // Matches build's guard, so a series with fewer than two points draws nothing, not even
        // the dot.
        if (values.size < 2) return
        c.drawPath(area, pArea); c.drawPath(line, pLine)
        pDot.alpha = 56; c.drawCircle(lastX, lastY, 5 * density, pDot)   // soft halo around the tip
        // Alpha goes back to full because the same paint drew the halo first.
        pDot.alpha = 255; c.drawCircle(lastX, lastY, 2.4f * density, pDot)
    }
}
