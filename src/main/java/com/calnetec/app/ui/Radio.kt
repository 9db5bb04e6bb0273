/*
 * Draws a 22 dp radio circle whose stroke is Kit.look.acc when on and Kit.look.dots when off, and
 * adds a filled 5 dp dot only while on. Setting on redraws the view. The view is kept out of
 * accessibility.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

class Radio(ctx: Context) : View(ctx) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var on: Boolean = false
        set(v) { field = v; invalidate() }
    /**
     * JvmName compiles this as putOn, because the property's generated setter already holds the
     * JVM name setOn.
     */
    @JvmName("putOn") fun setOn(v: Boolean) { on = v }

    init {
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onMeasure(w: Int, h: Int) {
        setMeasuredDimension((22 * density).toInt(), (22 * density).toInt())
    }

    override fun onDraw(c: Canvas) {
        val cx = width / 2f
        val cy = cx
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.6f * density
        paint.color = if (on) Kit.look.acc else Kit.look.dots
        c.drawCircle(cx, cy, cx - density, paint)
        if (on) {
            paint.style = Paint.Style.FILL
            c.drawCircle(cx, cy, 5 * density, paint)
        }
    }
}
