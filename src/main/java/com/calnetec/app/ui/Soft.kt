package com.calnetec.app.ui

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.ceil

object Soft {
    /**
     * Draws a blurred rounded-rect shadow around (l, t, r, b), stretched from a cached nine-piece alpha mask.
     */
    fun shadow(c: Canvas, l: Float, t: Float, r: Float, b: Float, radius: Float, blur: Float, color: Int) {
        // Nothing is drawn for a zero colour, no blur, or an empty or inverted rect.
        if (color == 0 || blur <= 0f || r <= l || b <= t) return

        // the corner radius can be at most half the short side
        val cr = minOf(radius, minOf(r - l, b - t) / 2f)

        // corner and blur are quantized in steps of a tenth of the blur, so masks can be shared
        val qb = maxOf(1f, blur / 10f)
        // Worked example: blur 30, radius 12 gives qb 3, sr 4, br 10, pad 14 and side 18. The mask
        // is 38 px square.
        val sr = maxOf(1, (cr / qb + 0.5f).toInt())
        val br = maxOf(1, (blur / qb + 0.5f).toInt())
        val pad = ceil(br * 1.4f).toInt()   // the mask's transparent frame around the shape
        val side = pad + sr                  // size of one corner piece of the mask
        // Keys stay distinct while br is below 4096.
        val key = sr.toLong() * 4096 + br    // one bitmap per (corner, blur) pair

        // Masks stay in the map with no eviction, one per distinct key.
        val mask = masks.getOrPut(key) { make(sr, br, pad) }
        val mw = mask.width

        // One mask pixel covers qb canvas units. With the example, s = 54 and f = 42.
        val s = side * qb
        val f = pad * qb
        val l2 = l - f; val r2 = r + f
        val t2 = t - f; val b2 = b + f
        // Half-sizes are capped at half the padded rect, so on small rects the corner pieces
        // shrink instead of overlapping.
        val hw = minOf(s, (r2 - l2) / 2f)
        val hh = minOf(s, (b2 - t2) / 2f)

        // The mask is ALPHA_8, so the paint colour supplies the tint.
        paint.color = color
        piece(c, mask, 0, 0, side, side, l2, t2, l2 + hw, t2 + hh)
        // The mask is 2 × side + 2 wide, so the pieces between side and far form a 2 px strip that
        // gets stretched.
        val far = mw - side   // where the mask's far corner pieces begin
        piece(c, mask, far, 0, mw, side, r2 - hw, t2, r2, t2 + hh)
        piece(c, mask, 0, far, side, mw, l2, b2 - hh, l2 + hw, b2)
        piece(c, mask, far, far, mw, mw, r2 - hw, b2 - hh, r2, b2)
        val midW = (r2 - hw) - (l2 + hw)
        // Edge strips narrower than half a unit are skipped.
        if (midW > .5f) {  // top and bottom edges, stretched across the middle
            piece(c, mask, side, 0, far, side, l2 + hw, t2, r2 - hw, t2 + hh)
            piece(c, mask, side, far, far, mw, l2 + hw, b2 - hh, r2 - hw, b2)
        }
        val midH = (b2 - hh) - (t2 + hh)
        if (midH > .5f) {  // left and right edges
            piece(c, mask, 0, side, side, far, l2, t2 + hh, l2 + hw, b2 - hh)
            piece(c, mask, far, side, mw, far, r2 - hw, t2 + hh, r2, b2 - hh)
        }
        if (midW > .5f && midH > .5f) piece(c, mask, side, side, far, far, l2 + hw, t2 + hh, r2 - hw, b2 - hh)
    }

    private fun piece(c: Canvas, mask: Bitmap, sl: Int, st: Int, sr: Int, sb: Int, l: Float, t: Float, r: Float, b: Float) {
        // src, dst and paint are shared by every call.
        c.drawBitmap(mask, src.apply { set(sl, st, sr, sb) }, dst.apply { set(l, t, r, b) }, paint)
    }

    /** An alpha mask of a blurred rounded rect with corner radius [sr], blur [br] and a transparent frame [pad]. */
    private fun make(sr: Int, br: Int, pad: Int): Bitmap {
        val side = pad + sr
        // The extra 2 px give the middle strip that edges and centre stretch from.
        val s = side * 2 + 2
        val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ALPHA_8)
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF000000.toInt()
            maskFilter = BlurMaskFilter(br.toFloat(), BlurMaskFilter.Blur.NORMAL)
        }
        // The shape fills the mask inside the pad frame. The blur spreads into that frame.
        Canvas(bmp).drawRoundRect(RectF(pad.toFloat(), pad.toFloat(), (s - pad).toFloat(), (s - pad).toFloat()), sr.toFloat(), sr.toFloat(), p)
        return bmp
    }

    private const val SPREAD = 1.4f
    private val masks = HashMap<Long, Bitmap>()
    private val src = Rect()
    private val dst = RectF()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
}
