/*
 * Draws a pill of fixed width and height, centred horizontally and resting on the bottom edge of
 * its bounds.
 */
package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A centred rounded bar of the given size along the bottom edge. */
internal class UnderMark(private val color: Int, private val width: Float, private val height: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    override fun draw(c: Canvas) {
        paint.color = color
        val cx = bounds.exactCenterX()
        val bot = bounds.bottom.toFloat()
        // A corner radius of half the height makes the ends fully round; e.g. width 20 and height
        // 4 in bounds 0..100 give x 40..60, from bottom − 4 to bottom.
        c.drawRoundRect(cx - width / 2, bot - height, cx + width / 2, bot, height / 2, height / 2, paint)
    }
    /**
     * Translucent, because only the bar's own area is painted.
     */
    @Deprecated("the platform's") override fun getOpacity() = PixelFormat.TRANSLUCENT
    /**
     * Alpha and colour filters are ignored.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
}
