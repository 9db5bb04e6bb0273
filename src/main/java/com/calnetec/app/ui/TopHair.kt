/*
 * Draws one band of the given colour, `thickness` pixels tall, across the top of its bounds and
 * leaves the rest transparent.
 */
package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A coloured hairline across the TOP of whatever it backs, left untouched otherwise. */
internal class TopHair(private val color: Int, private val thickness: Float) : Drawable() {
    private val paint = Paint()
    override fun draw(c: Canvas) {
        paint.color = color
        // The thickness is used as raw pixels, with no density scaling, and the band extends
        // downward from bounds.top.
        c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.top + thickness, paint)
    }
    /**
     * Translucent, because everything below the band stays unpainted.
     */
    @Deprecated("the platform's") override fun getOpacity() = PixelFormat.TRANSLUCENT
    /**
     * Alpha and colour filters are ignored.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
}
