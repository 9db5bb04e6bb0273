/*
 * Centres a rounded window of aspect ratio shape in the view, at least 14 dp inside each edge.
 * place rebuilds two paths on every size or shape change, and onDraw only paints them. The first
 * path is a translucent black shade over everything outside the window. The second is four white
 * corner brackets along the window's edge.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

// Darkens everything around a centred rounded window of the given proportion
// and marks the window's four corners.
class CardFrame(ctx: Context) : View(ctx) {
    // Width-to-height ratio of the open window.
    var shape = 1.5925926f
        set(v) { field = v; place(); invalidate() }

    private val density = resources.displayMetrics.density
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 3f * density; strokeCap = Paint.Cap.ROUND
        color = 0xFFFFFFFF.toInt()
    }
    private val shade = Paint().apply { color = 0x66000000 }
    private val box = RectF()
    private val corners = Path()
    private val around = Path()

    init { importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) = place()

    private fun place() {
        val w = width.toFloat(); val h = height.toFloat()
        // Before layout the size is zero, so the paths stay empty until onSizeChanged runs.
        if (w <= 0f || h <= 0f) return
        val m = 14f * density
        var fw = w - 2 * m
        var fh = fw / shape
        // If the full-width window would be too tall, height becomes the limit and width follows
        // from shape. Example: a 300×200 dp view with shape 1.5 gives fw 272 and fh about 181.
        // That is over 172, so fh becomes 172 and fw 258.
        if (fh > h - 2 * m) { fh = h - 2 * m; fw = fh * shape }
        box.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f)
        val r = 14f * density; val len = 30f * density
        corners.rewind()
        // Each corner is a 30 dp straight leg, a quadratic curve spanning the 14 dp radius, and
        // then a second 30 dp leg.
        corners.moveTo(box.left, box.top + len); corners.lineTo(box.left, box.top + r)
        corners.quadTo(box.left, box.top, box.left + r, box.top); corners.lineTo(box.left + len, box.top)
        corners.moveTo(box.right - len, box.top); corners.lineTo(box.right - r, box.top)
        corners.quadTo(box.right, box.top, box.right, box.top + r); corners.lineTo(box.right, box.top + len)
        corners.moveTo(box.right, box.bottom - len); corners.lineTo(box.right, box.bottom - r)
        corners.quadTo(box.right, box.bottom, box.right - r, box.bottom); corners.lineTo(box.right - len, box.bottom)
        corners.moveTo(box.left + len, box.bottom); corners.lineTo(box.left + r, box.bottom)
        corners.quadTo(box.left, box.bottom, box.left, box.bottom - r); corners.lineTo(box.left, box.bottom - len)
        // Even-odd filling makes the rounded window a hole in the full-view rectangle, so only the
        // surroundings are shaded.
        around.rewind(); around.fillType = Path.FillType.EVEN_ODD
        around.addRect(0f, 0f, w, h, Path.Direction.CW)
        around.addRoundRect(box, r, r, Path.Direction.CW)
    }

    override fun onDraw(c: Canvas) {
        c.drawPath(around, shade)
        c.drawPath(corners, line)
    }
}
