package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout

/**
 * The share picker: a track with five stations (0, 25, 50, 75, 100 percent), each a 44 dp tap target that reports
 * its value through [onPick]. 0 sits at the right end of the track, 100 at the left.
 */
class ShareSlider(
    ctx: Context,
    /** The unit named in each station's spoken description. */
    private val of: String,
    private val onPick: (Int) -> Unit,
) : FrameLayout(ctx) {
    private val density = resources.displayMetrics.density

    /** -1 while nothing is shown, otherwise the shown share in percent. */
    private var share = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val points = intArrayOf(0, 25, 50, 75, 100)

    /** x of a station, computed from the view's width with an 8 dp inset at each end. */
    private fun xOf(pct: Int): Float {
        val inset = 8f * density
        // 0% maps to width − 8 dp and 100% to 8 dp. At 300 px wide and density 2, 50% gives 284 −
        // 268 × 0.5 = 150.
        return width - inset - (width - inset * 2f) * pct / 100f
    }
    init {
        setWillNotDraw(false)
        // Right-to-left matches xOf, where 0 sits at the right end.
        layoutDirection = LAYOUT_DIRECTION_RTL
        // one tap target per station, each naming its own value
        for (i in points) {
            addView(View(ctx).apply {
                isClickable = true
                isFocusable = true
                contentDescription = when (i) { 0 -> "هیچ"; 100 -> "همه\u0654 $of"; else -> "$i درصد $of" }
                setOnClickListener { onPick(i) }
            }, LayoutParams((44f * density).toInt(), (44f * density).toInt()))
        }
    }

    /** Marks the given fraction on the track; zero or less clears the mark. */
    fun show(fraction: Float) {
        // Values round down to whole percent. 0.333 gives 33, which matches no station, and 1.5
        // clamps to 100. A redraw happens only when the value changes.
        val v = if (fraction <= 0f) -1 else (fraction.coerceIn(0f, 1f) * 100f).toInt()
        if (v != share) { share = v; invalidate() }
    }

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        // Height is forced to exactly 44 dp, the tap-target size, whatever the parent offers.
        super.onMeasure(wSpec, MeasureSpec.makeMeasureSpec((44f * density).toInt(), MeasureSpec.EXACTLY))
    }

    /** Each child is placed by hand on its station, kept inside the view's width. */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val td = (44f * density).toInt()
        for (i in points.indices) {
            // Clamped because half a 44 dp target is wider than the 8 dp inset, so the end targets
            // would otherwise stick out of the view.
            val cx = xOf(points[i]).toInt().coerceIn(td / 2, r - l - td / 2)
            getChildAt(i).layout(cx - td / 2, 0, cx + td / 2, td)
        }
    }

    override fun onDraw(c: Canvas) {
        val look = Kit.look
        val mid = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = look.fill2
        c.drawRect(xOf(100), mid - density, xOf(0), mid + density, paint)
        // At share 0 no accent bar is drawn, but station 0 still counts as reached and current.
        if (share > 0) { paint.color = look.acc; c.drawRect(xOf(share), mid - density, xOf(0), mid + density, paint) }
        // stations up to the share are drawn in the accent colour; the current one is larger
        for (i in points) {
            val reached = share >= 0 && i <= share
            val cur = share >= 0 && i == share
            val r = (if (cur) 6.5f else 5f) * density
            // The background-coloured disc hides the track under each station before its ring is
            // stroked.
            paint.style = Paint.Style.FILL; paint.color = look.bg; c.drawCircle(xOf(i), mid, r, paint)
            paint.style = Paint.Style.STROKE; paint.strokeWidth = 2f * density
            paint.color = if (reached) look.acc else look.fill2
            c.drawCircle(xOf(i), mid, r, paint)
        }
        paint.style = Paint.Style.FILL
    }
}
