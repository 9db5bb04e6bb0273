package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

/**
 * An oval face frame: everything outside the oval is painted with the page
 * ground, with a thin rim and an optional progress ring around it.
 */
class FaceOval(
    ctx: Context,
    /** Page ground colours for the gradient stops at 0, 0.6 and 1. */
    private val ground: IntArray,
    /** Colour of the rim lines. */
    track: Int,
    /** Colour of the progress arc. */
    private val live: Int,
) : View(ctx) {

    private val d = resources.displayMetrics.density

    // Paints the area outside the oval; when the ground is not one colour it
    // is shaded with a gradient anchored to the view's position in the window.
    private val cover = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ground[0] }
    /**
     * Int.MIN_VALUE never matches a real window y, so the first shade() call builds the gradient.
     */
    private val at = IntArray(2)
    private var shadeTop = Int.MIN_VALUE
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2.5f * d; color = track
    }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 5f * d; strokeCap = Paint.Cap.ROUND
        color = live
    }
    private val oval = RectF()
    private val ring = RectF()
    // The hole's path is built once per size in onSizeChanged.
    private val outside = Path()

    init {
        // The oval is decoration and is hidden from accessibility.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /** 0..1 for the progress ring, or a negative value to hide it. */
    var share: Float = -1f
        set(v) { field = v; invalidate() }
    @JvmName("putShare") fun setShare(v: Float) { share = v }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        val inset = 8 * d
        ring.set(inset, inset, w - inset, h - inset)
        // The oval sits 9dp inside the ring, leaving room for the 5dp progress stroke between
        // them.
        oval.set(inset + 9 * d, inset + 9 * d, w - inset - 9 * d, h - inset - 9 * d)
        outside.rewind()
        outside.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        // With EVEN_ODD, the rect plus the oval fills only outside the oval, leaving it as a hole.
        outside.addOval(oval, Path.Direction.CW)
        outside.fillType = Path.FillType.EVEN_ODD
    }

    /** Re-anchors the ground gradient when the view's position in the window changes. */
    private fun shade() {
        // ground needs at least three entries, one for each gradient stop; when they are equal,
        // the plain colour is enough.
        if (ground[0] == ground[1] && ground[1] == ground[2]) return // constant
        getLocationInWindow(at)
        val screen = rootView.height
        // The gradient is rebuilt only when the window y changes; the root height is 0 before
        // layout.
        if (at[1] == shadeTop || screen <= 0) return
        shadeTop = at[1]
        val path = shadeTop
        // The gradient spans the whole window in view coordinates; at y = 300 in a 1000px window
        // it runs from -300 to 700.
        cover.shader = LinearGradient(
            0f, -path.toFloat(), 0f, (screen - path).toFloat(),
            ground, floatArrayOf(0f, 0.6f, 1f), Shader.TileMode.CLAMP
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        shade()
    }

    override fun onDraw(c: Canvas) {
        shade()
        c.drawPath(outside, cover)
        c.drawOval(oval, rim)
        if (share >= 0f) {
            c.drawOval(ring, rim)
            // The arc starts at the top and runs clockwise; share above 1 draws a full ring.
            if (share > 0f) c.drawArc(ring, -90f, 360f * share.coerceAtMost(1f), false, arc)
        }
    }
}
