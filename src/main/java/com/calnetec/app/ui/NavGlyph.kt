package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Three-tone tab-bar icon set. Each icon is painted in a main, a soft and a deep colour,
 * chosen by the active and dark states.
 *
 * Coordinates are authored on a 24×24 grid and scaled into the drawable's bounds.
 */
class NavGlyph(
    private val kind: String, on: Boolean, dark: Boolean,
    private val d: Float,   // display density
) : Drawable() {

    private val main: Int; private val soft: Int; private val deep: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * This radius is in 24-unit grid space, because shapes are drawn after the canvas is scaled.
     */
    private val round = CornerPathEffect(1.6f)   // softens the corners of the drawn shapes

    init {
        // (main, soft, deep) per active state + appearance; inactive = neutral greys.
        val (m, hi, lo) = when {
            on && dark  -> Triple("#00C0B3", "#0D5C57", "#5FE3D8")
            on          -> Triple("#5FD0BD", "#B4EAE1", "#3F9F96")
            dark        -> Triple("#4E5057", "#2C2E33", "#6D6F76")
            else        -> Triple("#C4C7CB", "#E4E5E9", "#A3A6AB")
        }
        main = Color.parseColor(m); soft = Color.parseColor(hi); deep = Color.parseColor(lo)
    }

    override fun getIntrinsicWidth() = (24 * d).toInt()
    override fun getIntrinsicHeight() = (24 * d).toInt()

    private fun rect(l: Float, t: Float, r: Float, b: Float, rad: Float) = Path().apply {
        addRoundRect(RectF(l, t, r, b), rad, rad, Path.Direction.CW)
    }
    private fun hex(cx: Float, cy: Float, r: Float) = Path().apply {
        for (i in 0 until 6) {
            // Starting at -90° puts the first vertex straight up, which gives a point-top hexagon.
            val a = Math.toRadians(60.0 * i - 90.0)
            val px = cx + r * kotlin.math.cos(a).toFloat(); val py = cy + r * kotlin.math.sin(a).toFloat()
            if (i == 0) moveTo(px, py) else lineTo(px, py)
        }
        close()
    }

    // Paint a back face in the soft colour, the front face in the main colour, and their
    // overlap in the deep colour.
    private fun pair(c: Canvas, back: Path, front: Path) {
        paint.color = soft; c.drawPath(back, paint)
        paint.color = main; c.drawPath(front, paint)
        paint.color = deep
        // The intersection is built on a copy so that front itself is left unchanged. It is
        // painted last, over both faces.
        c.drawPath(Path(front).apply { op(back, Path.Op.INTERSECT) }, paint)
    }

    override fun draw(c: Canvas) {
        // Translate comes before scale so the 24-unit grid maps onto the bounds. Non-square bounds
        // stretch the icon.
        c.save(); c.translate(bounds.left.toFloat(), bounds.top.toFloat())
        c.scale(bounds.width() / 24f, bounds.height() / 24f)
        // Corner rounding is the default for the straight-edged shapes. It is reset on every draw
        // because the rectangle branches turn it off on the shared paint.
        paint.pathEffect = round

        when (kind) {
            // ── market: three bars ──
            "market" -> {
                paint.pathEffect = null                // rounded rects already: no extra corner rounding
                // These three bars do not overlap, so each gets a single tone and pair() is not
                // used.
                paint.color = deep; c.drawPath(rect(4.5f, 12.5f, 8.5f, 20f, 1.6f), paint)
                paint.color = main; c.drawPath(rect(10f, 4f, 14f, 20f, 1.6f), paint)
                paint.color = soft; c.drawPath(rect(15.5f, 8f, 19.5f, 20f, 1.6f), paint)
            }
            // ── trade: two overlapping hexagons ──
            "trade" -> pair(c, hex(8.4f, 8f, 4.4f), hex(13.4f, 13.6f, 7f))
            // ── fut: two offset blocks ──
            "fut" -> {
                paint.pathEffect = null
                pair(c, rect(4.5f, 12f, 11f, 20f, 1.8f), rect(9.5f, 4f, 19.5f, 20f, 2f))
            }
            // ── home: house outline with a circle behind its left roof ──
            "home" -> {
                val body = Path().apply {
                    moveTo(5.5f, 11.2f); lineTo(12.8f, 5.2f); lineTo(20f, 11.2f)
                    lineTo(20f, 20f); lineTo(5.5f, 20f); close()
                }
                val shackle = Path().apply { addCircle(7.6f, 7.4f, 3.8f, Path.Direction.CW) }
                // The circle is the back face, so the part behind the roof shows in the deep
                // colour.
                pair(c, shackle, body)
            }
            // ── any other kind: back card above a front card ──
            else -> {
                paint.pathEffect = null
                pair(c, rect(6f, 4.2f, 17f, 10f, 1.8f), rect(4.5f, 7.6f, 19.5f, 20f, 2.4f))
            }
        }
        c.restore()
    }

    /**
     * Colours are fixed at construction, so alpha and colour filters have no effect.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    /**
     * The shapes never cover the whole bounds.
     */
    @Deprecated("") override fun getOpacity() = android.graphics.PixelFormat.TRANSLUCENT
}
