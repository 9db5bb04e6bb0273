package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.Button

/**
 * Shutter button: a ring with a fixed red arc, and a centre mark that shows what a press does next.
 */
class Shutter(ctx: Context, private val ringColor: Int, private val red: Int) : View(ctx) {
    private val density = resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 4f * density; color = ringColor
    }
    private val sweep = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 4f * density; strokeCap = Paint.Cap.ROUND; color = red
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()
    private val stop = RectF()

    enum class Does { PICTURE, RECORD, STOP }

    /** What the button does next; changing it redraws. */
    var does = Does.PICTURE
        set(v) { field = v; invalidate() }

    init {
        isClickable = true
        isFocusable = true
    }

    /**
     * Accessibility services see this view as a Button.
     */
    override fun getAccessibilityClassName(): CharSequence = Button::class.java.name

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val s = (76f * density).toInt()
        setMeasuredDimension(s, s)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        val s = 4f * density
        // Inset by the full 4 dp stroke width. Strokes are centred on the path, so the ring sits 2
        // dp inside the edges.
        box.set(s, s, w - s, h - s)
        // Leaves a square 0.32 of the width across. At 76 dp that is about 24 dp.
        val c = 0.34f * w
        stop.set(c, c, w - c, h - c)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // a disabled shutter is dimmed
        alpha = if (enabled) 1f else 0.45f
    }

    /** A press shrinks the button to 0.94, without animation. */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        scaleX = if (pressed) 0.94f else 1f
        // scaleY copies the value just set, so both axes always scale together.
        scaleY = scaleX
    }

    override fun onDraw(c: Canvas) {
        // full ring, then a 110° arc with rounded caps starting near the top
        c.drawOval(box, track)
        // Angles run clockwise from 3 o'clock, so the arc spans from -100° to 10°.
        c.drawArc(box, -100f, 110f, false, sweep)

        val cx = width / 2f
        val cy = height / 2f
        when (does) {
            // PICTURE uses a light disc; RECORD uses a smaller red disc.
            Does.PICTURE -> { fill.color = 0xFFF1F5FB.toInt(); c.drawCircle(cx, cy, 0.36f * width, fill) }
            Does.RECORD  -> { fill.color = red; c.drawCircle(cx, cy, 0.30f * width, fill) }
            Does.STOP    -> { fill.color = red; c.drawRoundRect(stop, 7f * density, 7f * density, fill) }
        }
    }
}
