package com.calnetec.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Backdrop drawable. It keeps a horizon and a red amount, but draws one flat fill in the look's background
 * colour at the drawable's alpha.
 */
class Sky(private val look: Look) : Drawable() {
    private var horizon = 0.08f
    private var red = 0f
    private var picture: android.graphics.Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val dst = RectF()
    private val flat = Paint()

    /**
     * Stores the horizon y and the red amount, then redraws.
     */
    fun set(y: Float, red: Float) {
        if (y == horizon && red == this.red && picture != null) return
        horizon = y; this.red = red
        build(); invalidateSelf()
    }

    /**
     * dst follows the bounds, and every resize calls build again.
     */
    override fun onBoundsChange(b: Rect) { dst.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat()); build() }

    /** No picture is baked; [draw] fills flat. */
    private fun build() { picture = null }

    override fun draw(c: Canvas) {
        flat.color = look.bg
        // The drawable's alpha is held on paint. It is copied to flat so that setAlpha reaches the
        // fill.
        flat.alpha = paint.alpha
        c.drawRect(bounds, flat)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun getAlpha() = paint.alpha
    override fun setColorFilter(cf: ColorFilter?) {}
    @Suppress("DEPRECATION")
    override fun getOpacity() = if (paint.alpha == 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
}
