package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Status "Mark". Thin rings, never filled disks:
 *   io = glass disk with the operation glyph, wait = broken arc with a centre dot,
 *   done = check, bad = exclamation, queued = dashed ring.
 */
class Mark(
    ctx: Context,
    private val kind: String,
    private val tint: Int = 0,  // 0 → fall back to the per-kind status colour
    // Glyph drawn inside the glass disk for kind == "io", tinted with the status colour.
    // null → the disk is drawn without a glyph.
    private val icon: Drawable? = null,
    private val size: Float = 34f          // side in dp
) : View(ctx) {
    private val d = resources.displayMetrics.density
    private val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    private val fillP = Paint(Paint.ANTI_ALIAS_FLAG)          // solid fills: io disk, wait dot
    private val path = Path()
    private val oval = RectF()
    // Dash lengths in dp, taken from a 36px reference at a fixed 34dp size.
    private val dash = DashPathEffect(floatArrayOf(2f * d * 34f / 36f, 4f * d * 34f / 36f), 0f)
    /**
     * A tint of 0 means "no tint", so fully transparent black can never be requested; any other
     * value replaces the per-kind colour.
     */
    private val c = if (tint != 0) tint else when (kind) {
        "wait" -> Kit.look.ice; "done" -> Kit.look.greenText; "bad" -> Kit.look.redText; "io" -> Kit.look.ink2; else -> Kit.look.mut
    }

    init {
        // onMeasure below ignores the parent's specs, so these minimums only repeat the fixed
        // square size, e.g. 34dp at density 2 gives 68px.
        val px = (size * d).toInt(); minimumWidth = px; minimumHeight = px
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // The tint is set once, here, on the given drawable, so later colour changes never reach
        // the glyph.
        icon?.setTint(c)                                      // glyph takes the status colour
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val px = (size * d).toInt()
        setMeasuredDimension(px, px)
    }

    override fun onDraw(cv: Canvas) {
        // Coordinates are authored in a 36px space and scaled to the widget's width.
        val s = width / 36f
        val cx = width / 2f; val cy = height / 2f
        val r = 15f * s
        // Both paints are shared across branches: queued leaves the dash effect and io leaves the
        // glass line colour on p, so both are reset on every draw.
        p.pathEffect = null; p.color = c
        when (kind) {
            "done" -> {                                   // faint full ring + heavier ✓
                // Setting alpha after the colour discards the tint's own alpha: 115 of 255 is
                // about 45% for the ring.
                p.strokeWidth = 1.8f * s; p.alpha = 115; cv.drawCircle(cx, cy, r, p)
                p.strokeWidth = 2f * s; p.alpha = 255
                // The check runs from (11.6, 18.6) down to (15.9, 22.8), then up to (24.5, 13.6),
                // in 36-unit space.
                path.rewind(); path.moveTo(11.6f * s, 18.6f * s)
                path.rLineTo(4.3f * s, 4.2f * s); path.rLineTo(8.6f * s, -9.2f * s)
                cv.drawPath(path, p)
            }
            "wait" -> {                                   // faint full ring + 230° arc + centre dot
                p.strokeWidth = 1.8f * s; p.alpha = (255 * 0.22f).toInt(); cv.drawCircle(cx, cy, r, p)
                p.alpha = 255; p.strokeWidth = 2.2f * s
                oval.set(cx - r, cy - r, cx + r, cy + r)
                // The arc starts at 12 o'clock and sweeps 230° clockwise to 140°, leaving a 130°
                // gap.
                cv.drawArc(oval, -90f, 230f, false, p)
                fillP.color = c; cv.drawCircle(cx, cy, 2.4f * s, fillP)
            }
            "bad" -> {                                    // ring + exclamation mark, never a check
                p.strokeWidth = 1.8f * s; p.alpha = 128; cv.drawCircle(cx, cy, r, p)
                p.strokeWidth = 2f * s; p.alpha = 255
                cv.drawLine(cx, 11f * s, cx, 19.4f * s, p)
                // This 0.2-unit line is drawn with a round cap, so it shows as a dot about one
                // stroke width wide.
                cv.drawLine(cx, 24f * s, cx, 24.2f * s, p)
            }
            "io" -> {                                     // glass disk; optional centred glyph
                fillP.color = Kit.look.glass2
                cv.drawCircle(cx, cy, 17f * s, fillP)
                p.strokeWidth = d; p.color = Kit.look.glassLine
                p.alpha = Color.alpha(Kit.look.glassLine)
                // The radius is inset by half the 1dp stroke so the whole outline stays inside the
                // 17-unit disk.
                cv.drawCircle(cx, cy, 17f * s - d / 2f, p)
                if (icon != null) {
                    // The glyph box is a fixed 18dp (36px at density 2) and does not scale with
                    // size.
                    val g = (9f * d).toInt()              // half the glyph box, in px
                    icon.setBounds(cx.toInt() - g, cy.toInt() - g, cx.toInt() + g, cy.toInt() + g)
                    icon.draw(cv)
                }
            }
            else -> {                                     // queued (dashed) and any unknown kind
                // The dash lengths stay sized for 34dp, so at other sizes the dash pattern does
                // not scale with the ring.
                p.strokeWidth = 1.8f * s; p.alpha = (255 * 0.4f).toInt(); p.pathEffect = dash
                cv.drawCircle(cx, cy, r, p)
            }
        }
    }
}
