/*
 * Fills its whole bounds with one colour, then paints a `thickness`-pixel band of a second colour
 * along the top edge.
 */
package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A solid fill plus a hairline along the TOP edge. */
class TopLine(private val fill: Int, private val line: Int, private val thickness: Float) : Drawable() {
    private val paint = Paint()
    override fun draw(c: Canvas) {
        // The fill has to come first; in the other order it would cover the hairline.
        paint.color = fill; c.drawRect(bounds, paint)
        // The band height is taken in raw pixels, so callers pass values already scaled by
        // density.
        paint.color = line; c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.top + thickness, paint)
    }
    @Deprecated("the platform's") override fun getOpacity() = PixelFormat.OPAQUE
    /**
     * Alpha and colour filters have no effect on either colour.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
}
