package com.calnetec.app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded-rect background: a fill (optionally a vertical gradient), an outline with an optional
 * top highlight, a contact shadow, an outer ring, a rim and a pressed-state wash. With [corners]
 * set it draws only the filled per-corner path.
 */
class Glass(
    private val d: Float,
    private val fill: Int,
    private val line: Int = 0,
    private val radius: Float = 22f,
    private val hi: Int = 0,               // outline colour at the top, fading to line; 0 = none
    private val fill2: Int = 0,            // fill gradient end; 0 = a flat fill
    private val shade: Int = 0,            // contact-shadow colour; 0 = none
    private val shadeBlur: Float = 0f,
    private val shadeDy: Float = 0f,
    private val ring: Int = 0,             // ring just outside the edge; 0 = none
    private val rim: Int = 0,              // stroke straddling the edge, drawn without the highlight; 0 = none
    private val press: Int = 0,            // pressed-state wash; 0 = none
    private val lineWidth: Float = 1f,
    private val corners: FloatArray? = null, // per-corner x/y radii in dp, tl,tr,br,bl — overrides radius
) : Drawable() {

    /**
     * The gradients and stroke widths depend on the bounds and on d, so they are set in
     * onBoundsChange rather than here.
     */
    private val pFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pLine = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val pRing = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val pPress = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()
    private val inner = RectF()
    private val path = Path()
    private var pressed = false
    private var alphaNow = 255

    override fun onBoundsChange(b: Rect) {
        val stroke = lineWidth * d
        box.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
        // Inset by half the stroke so the centred outline stays inside the bounds. With lineWidth
        // 1 and d 3 the stroke is 3px and the inset is 1.5px per side.
        inner.set(box.left + stroke / 2, box.top + stroke / 2, box.right - stroke / 2, box.bottom - stroke / 2)
        pFill.color = fill
        // The gradient uses absolute coordinates from the box, so it has to be rebuilt whenever
        // the bounds move.
        pFill.shader = if (fill2 != 0)
            android.graphics.LinearGradient(0f, box.top, 0f, box.bottom, fill, fill2, android.graphics.Shader.TileMode.CLAMP) else null
        pLine.strokeWidth = stroke
        pLine.color = line
        // The outline fades from hi at the top to line. The gradient spans only the first 30dp so
        // the fade reads the same whatever the field's height.
        pLine.shader = if (hi != 0 && line != 0 && box.height() > 0f)
            // With d 3, 30dp is 90px. On a 200px-high box the fade ends 90px down, and CLAMP keeps
            // the line colour below that.
            android.graphics.LinearGradient(0f, box.top, 0f, box.top + minOf(box.height(), 30f * d), hi, line, android.graphics.Shader.TileMode.CLAMP) else null
        pRing.strokeWidth = 3f * d
        pRing.color = ring
        pPress.color = press
        // The per-corner path, built once so draw() doesn't allocate on every frame.
        path.rewind()
        // corners needs at least eight entries, or building the path throws. Before the first
        // bounds change the path is empty.
        corners?.let { c -> path.addRoundRect(box, FloatArray(8) { c[it] * d }, Path.Direction.CW) }
    }

    /**
     * Only a drawable with a press wash asks for state changes.
     */
    override fun isStateful(): Boolean = press != 0
    override fun onStateChange(state: IntArray): Boolean {
        val p = state.contains(android.R.attr.state_pressed)
        // Returning false when the pressed flag hasn't changed skips a redraw.
        if (p == pressed) return false
        pressed = p; invalidateSelf(); return true
    }

    override fun draw(c: Canvas) {
        val r = Look.corner(radius) * d

        // Per-corner path: only the fill and the pressed wash.
        if (corners != null) {
            c.drawPath(path, pFill)
            if (pressed) c.drawPath(path, pPress)
            return
        }

        // Contact shadow, offset down by shadeDy.
        if (shade != 0)
            Soft.shadow(c, box.left, box.top + shadeDy * d, box.right, box.bottom + shadeDy * d, r, shadeBlur * d, shade)

        // Ring hugging the outside of the edge.
        if (ring != 0) {
            val gap = 1.5f * d
            // The 3dp ring is centred 1.5dp outside the box, so it covers 0 to 3dp outside and its
            // inner edge meets the edge. r + gap keeps it concentric.
            c.drawRoundRect(box.left - gap, box.top - gap, box.right + gap, box.bottom + gap, r + gap, r + gap, pRing)
        }

        // The fill and the pressed wash.
        c.drawRoundRect(box, r, r, pFill)
        if (pressed) c.drawRoundRect(box, r, r, pPress)
        if (rim != 0) {
            // The rim uses the outline paint without its gradient, then restores it.
            val shader = pLine.shader
            pLine.shader = null; pLine.color = rim
            // Centred half a dp outside the box, with the outline's stroke width.
            c.drawRoundRect(box.left - d / 2, box.top - d / 2, box.right + d / 2, box.bottom + d / 2, r + d / 2, r + d / 2, pLine)
            // Restored because onBoundsChange doesn't run before each draw. Otherwise the outline
            // below and later frames would use the rim colour with no fade.
            pLine.color = line; pLine.shader = shader
        }
        if (line != 0) c.drawRoundRect(inner, r, r, pLine)
    }

    override fun setAlpha(alpha: Int) { alphaNow = alpha }
    @Deprecated("the platform's")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    override fun setColorFilter(cf: ColorFilter?) {}
}
