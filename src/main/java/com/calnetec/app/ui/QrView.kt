/*
 * Renders a QR code's module grid as a square view, using only the size of Qr.Code and get(x, y).
 * Measuring picks a whole-pixel module size so the code plus a QUIET-module margin on each side
 * fits. Drawing recomputes that size from the real width and height, centres the square, paints a
 * rounded white tile, then fills the dark modules.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.calnetec.app.core.Qr

/** The code in dark ink on a white rounded tile. */
class QrView(ctx: Context, private val code: Qr.Code, name: String) : View(ctx) {
    private val density = resources.displayMetrics.density
    private val tile = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val ink = Paint().apply { color = Color.rgb(8, 12, 22); isAntiAlias = false }
    private val box = RectF()

    init {
        contentDescription = name
        isFocusable = true
    }

    /**
     * Integer division floors the module size so every module is the same whole number of pixels;
     * side 525 with size 21 gives 525 / 29 = 18. It is never below 1, so a very small view gets a
     * code larger than itself rather than nothing.
     */
    private fun module(side: Int) = (side / (code.size + QUIET * 2)).coerceAtLeast(1)

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val want = (200f * density).toInt()
        var side = if (View.MeasureSpec.getMode(wSpec) != View.MeasureSpec.UNSPECIFIED)
            minOf(want, View.MeasureSpec.getSize(wSpec)) else want
        // Rounds the side down to an exact multiple of the module count, for example 18 * 29 =
        // 522.
        side = module(side) * (code.size + QUIET * 2)
        setMeasuredDimension(side, side)
    }

    override fun onDraw(c: Canvas) {
        val m = module(minOf(width, height))
        val side = m * (code.size + QUIET * 2)
        val left = (width - side) / 2
        val top = (height - side) / 2
        box.set(left.toFloat(), top.toFloat(), (left + side).toFloat(), (top + side).toFloat())
        c.drawRoundRect(box, 10f * density, 10f * density, tile)

        // runs of dark modules, one rect each
        val ox = left + QUIET * m; val oy = top + QUIET * m
        for (y in 0 until code.size) {
            var x = 0
            while (x < code.size) {
                if (!code.get(x, y)) { x++; continue }
                var e = x + 1
                while (e < code.size && code.get(e, y)) e++
                c.drawRect((ox + x * m).toFloat(), (oy + y * m).toFloat(), (ox + e * m).toFloat(), (oy + (y + 1) * m).toFloat(), ink)
                x = e
            }
        }
    }

    companion object {
        /** The empty margin around the code, in modules. */
        const val QUIET = 4
    }
}
