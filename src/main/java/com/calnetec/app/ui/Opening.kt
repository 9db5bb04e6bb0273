package com.calnetec.app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.pow
import kotlin.math.sin

class Opening(
    ctx: Context,
    private val look: Look,
    /** Run the logo moment, or settle straight on. */
    private val moves: Boolean,
) : FrameLayout(ctx) {

    private val density = resources.displayMetrics.density

    /** The stage: sky, stars, glow and the mark together. */
    private val stage = Stage(ctx)

    private val name = line("آوان", 36f, Kit.bold, look.ink)
    private val tag = line(LINE, 15.5f, Kit.regular, look.ink2)
    private val url = line("calnetec.com", 13f, Kit.regular, look.mut).apply {
        letterSpacing = 0.046f
        // A domain reads Latin inside an RTL screen, or the dots scramble.
        textDirection = View.TEXT_DIRECTION_LTR
    }

    private val ring = Loader(ctx).apply {
        alpha = 0f
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private var foot = 0
    private var held: (() -> Unit)? = null

    private var piece: ValueAnimator? = null
    private var out: ValueAnimator? = null

    /**
     * Posted work can outlive an exit or a detach, hence the checks.
     */
    private val late = Runnable { if (!leaving && isAttachedToWindow) {
        if (moves) ring.animate().alpha(1f).setDuration(240).start() else ring.alpha = 1f
    } }

    /** Whether the moment has finished or was skipped. */
    var over = !moves
        private set

    /**
     * Without motion the very first frame is the final one.
     */
    var t = if (moves) 0f else SETTLED
        private set

    init {
        addView(stage, LayoutParams(-1, -1))
        listOf(name, tag, ring).forEach {
            addView(it, LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        }
        addView(url, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // The container speaks name and tagline once, since each line is hidden from
        // accessibility.
        contentDescription = "آوان. $LINE"
        // A tap means skip, not button; don't click.
        isSoundEffectsEnabled = false
        setOnClickListener { over = true; held?.let { held = null; it() } }
        at(t)
    }

    /** Run [f] once the moment is over. */
    fun then(f: () -> Unit) { if (over) f() else held = f }

    private var leaving = false

    /**
     * Let go of the splash, then run [done] once it is gone. Without motion
     * [done] runs at once.
     */
    fun leave(done: () -> Unit) {
        // Repeat calls do nothing, so done runs at most once.
        if (leaving) return
        leaving = true
        // Taps no longer count as a skip once leaving.
        isClickable = false
        // Drop a pending hand-off so it cannot run after the exit.
        held = null
        removeCallbacks(late)
        if (!moves) { done(); return }
        // The ring fades with the whole view from here; a pending fade-in must not keep running.
        ring.animate().cancel()
        out = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450L
            interpolator = LinearInterpolator()
            addUpdateListener {
                alpha = 1f - easeInOut(it.animatedValue as Float)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) { done() }
            })
            start()
        }
    }

    /** Every frame of the moment as a pure function of its clock. */
    fun at(seconds: Float) {
        t = seconds
        stage.invalidate()
        // The words hang below the top of the mark at fixed offsets.
        val top = logoTop()
        val titleIn = easeOut(part(seconds, 1.35f, .5f))
        name.alpha = titleIn
        // Slides up 14 dp into place while it fades in.
        name.translationY = top + (178f + 14f * (1f - titleIn)) * density
        tag.alpha = easeOut(part(seconds, 1.6f, .5f))
        tag.translationY = top + 234f * density
        ring.translationY = top + 286f * density
        // The address rests above the bottom inset.
        url.translationY = -(foot + 27f * density)
        // Space between the bottom of the caption and the top of the address.
        val gap = height - foot - 27f * density - url.height - (top + 234f * density + tag.height)
        // Too little room between the caption and the address hides the address.
        url.alpha = if (height > 0 && gap < 16f * density) 0f
        else easeOut(part(seconds, 1.8f, .5f))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!moves) {
            // Show the loader only if we are still here after a while.
            postDelayed(late, 900)
            return
        }
        // A reattach keeps a finished piece; one cut short by a detach starts again.
        if (piece != null && t >= SETTLED) return
        piece = ValueAnimator.ofFloat(0f, PIECE).apply {
            duration = 2750L
            interpolator = LinearInterpolator()
            addUpdateListener { at(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) {
                    at(SETTLED)
                    over = true
                    held?.let { held = null; it() }
                    // A leave that began mid-piece already owns the ring's
                    // animator; its fade must not be undone here.
                    if (!leaving) postDelayed(late, 500)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stop pending work so nothing runs after detach.
        removeCallbacks(late)
        // Listeners go first because cancel() fires onAnimationEnd, which would otherwise settle
        // the frame, run the held hand-off or call done() after detach.
        listOf(piece, out).forEach { a ->
            a?.run { removeAllListeners(); removeAllUpdateListeners(); cancel() }
        }
        ring.animate().cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Every offset depends on the height, so positions follow each layout.
        at(t)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        foot = if (Build.VERSION.SDK_INT >= 30)
            insets.getInsets(WindowInsets.Type.systemBars()).bottom
        else @Suppress("DEPRECATION") insets.systemWindowInsetBottom
        // The address moves with the new bottom inset.
        at(t)
        return super.onApplyWindowInsets(insets)
    }

    // Top of the mark: 122dp above the vertical centre.
    private fun logoTop(): Float = height / 2f - 122f * density

    private fun line(s: String, dp: Float, face: Typeface, ink: Int) =
        TextView(context).apply {
            text = s
            typeface = face
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp)
            setTextColor(ink)
            includeFontPadding = false
            maxLines = 1
            gravity = Gravity.CENTER
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

    /** Background, stars, glow, the mark and its light, drawn as one. */
    private inner class Stage(ctx: Context) : View(ctx) {

        private val sky = Sky(look).apply { set(0.4f, 0f) }
        // The mark lives in two pictures, the fixed base and the three
        // bars, so each can rise and take the light on its own clock.
        private val baseBitmap = picture("opening-a.webp")
        private val barsBitmap = picture("opening-b.webp")
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
        private val glow = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        private val glowShade = RadialGradient(
            0f, 0f, 1f,
            Color.argb(255, 249, 3, 4), Color.argb(0, 249, 3, 4),
            Shader.TileMode.CLAMP,
        )
        // Two light paints: the one that reveals the base picture (DST_IN,
        // which only cuts) and the one that paints over the mark (SRC_ATOP,
        // which cannot show through empty space). They have opposite
        // Xfermodes so they must never share a paint.
        private val sweep = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        private val sweepShade = LinearGradient(
            0f, 0f, 1f, 0f, 0xFF000000.toInt(), 0,
            Shader.TileMode.CLAMP,
        )
        private val shine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }
        // A white band flanked by transparency: SRC_ATOP shows it only where
        // the mark itself is opaque, so it cannot paint over the background.
        private val shineShade = LinearGradient(
            0f, 0f, 1f, 0f,
            intArrayOf(0x00FFFFFF, 0xD9FFFFFF.toInt(), 0x00FFFFFF),
            floatArrayOf(0f, .5f, 1f), Shader.TileMode.CLAMP,
        )
        private val matrix = Matrix()
        private val box = RectF()

        /** A missing asset degrades to the placeholder mark rather than not at all. */
        private fun picture(name: String): Bitmap? = try {
            // Either a failed open or a failed decode leaves null, and the placeholder is used.
            context.assets.open(name).use(BitmapFactory::decodeStream)
        } catch (e: Throwable) { null }

        override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) { sky.setBounds(0, 0, w, h) }

        override fun onDraw(c: Canvas) {
            val w = width.toFloat()
            c.drawColor(look.bg)
            sky.alpha = (easeOut(part(t, 0f, .35f)) * 255f).toInt()
            sky.draw(c)
            if (look.dark) {
                val stars = part(t, 0f, .5f)
                for (s in STARS) {
                    dot.alpha = (s[2] * 255f * stars).toInt()
                    c.drawCircle(s[0] * w, s[1] * height, 0.9f * density, dot)
                }
            }

            val side = 210f * density
            val mw = side
            // Keeps the mark's 840:603 shape; 210 dp wide gives about 150.75 dp tall.
            val mh = 603f * side / 840f
            val cx = w / 2f
            val cy = logoTop() + mh / 2f

            // Glow behind the mark.
            val rise = easeOut(part(t, .5f, .9f))
            if (rise > 0f) {
                // While running, swings between 0.5 and 1 of the rise; settled it holds 0.8.
                val pulse = if (t < SETTLED) (.75f + .25f * sin(t * 2.4f)) * rise else .8f
                // Grows from 126 dp to 210 dp as it rises.
                val glowR = 210f * density * (.6f + .4f * rise)
                matrix.reset()
                matrix.setScale(glowR, glowR)
                matrix.postTranslate(cx, cy)
                glowShade.setLocalMatrix(matrix)
                glow.shader = glowShade
                glow.alpha = (pulse * 255f * (if (look.dark) .3f else .13f)).toInt()
                c.drawCircle(cx, cy, glowR, glow)
            }

            // A touch of grow as it lands.
            val grow = 0.92f + 0.08f * easeOut(part(t, .2f, 1.1f))
            val w0 = mw * grow / 2f
            val h0 = mh * grow / 2f
            box.set(cx - w0, cy - h0, cx + w0, cy + h0)
            val bw = box.width()
            val bh = box.height()

            // Reveal progress of the base picture, and whether the glint runs.
            val rise2 = easeInOut(part(t, .2f, .95f))
            // True only strictly inside 1.9..2.7 s, so the glint is off at rest and before it
            // starts.
            val shimming = part(t, 1.9f, .8f).let { it > 0f && it < 1f }

            if (baseBitmap == null || barsBitmap == null) {
                // Picture missing: fade in the placeholder mark.
                val fallback = Bars.logo(context) ?: return
                bitmapPaint.alpha = (255f * rise2).toInt()
                c.drawBitmap(fallback, null, box, bitmapPaint)
                bitmapPaint.alpha = 255
                return
            }
            // Nothing revealed yet.
            if (rise2 <= 0f) return

            // Draw into a layer while the sweep or the glint has to
            // composite against the mark alone.
            val shineLive = rise2 < 1f || shimming
            var revealed = false
            val reveal = if (shineLive) {
                revealed = true
                // The layer reaches 2 px past the mark on each side, the same rect the sweep
                // covers.
                c.saveLayer(box.left - 2, box.top - 2, box.right + 2, box.bottom + 2, null)
            } else 0

            c.drawBitmap(baseBitmap, null, box, bitmapPaint)

            // A tilted gradient cuts the base picture as it is revealed.
            if (rise2 < 1f) {
                // Length of the mark along the sweep direction; at full size, 210 × 0.8829 +
                // 150.75 × 0.4695 ≈ 256 dp.
                val span = bw * SWEEP_X - bh * SWEEP_Y
                // Runs from -0.8 span to +0.6 span, so the band starts and ends fully off the
                // mark.
                val tx = (rise2 * 1.4f - .3f) * span - span / 2f
                matrix.reset()
                // The gradient is opaque before the band and clear beyond it, so DST_IN keeps the
                // part already passed and the edge is 16% of the span wide.
                val band = span * .16f
                matrix.setScale(band, band)
                matrix.postRotate(SWEEP_DEG)
                matrix.postTranslate(box.centerX() + SWEEP_X * tx, box.centerY() + tx * SWEEP_Y)
                sweepShade.setLocalMatrix(matrix)
                sweep.shader = sweepShade
                c.drawRect(box.left - 2, box.top - 2, box.right + 2, box.bottom + 2, sweep)
            }

            // …then the three bars lift, staggered, from their floor to their top.
            val floor = box.top + FEET * bh
            for (i in BARS.indices) {
                // Each bar starts 0.13 s after the one before and takes 0.42 s; the last is up at
                // 1.63 s.
                val bar = part(t, .95f + i * .13f, .42f)
                // easeBack overshoots past 1; the cap keeps the clip from rising above the bar's
                // own top.
                val barRise = minOf(1f, easeBack(bar))
                if (barRise <= 0f) continue
                val b = BARS[i]
                val dest = box.top + b[2] * bh
                val top = floor - barRise * (floor - dest)
                val clip = c.save()
                // Only this bar's column of the bars picture shows, from its current top down to
                // the floor.
                c.clipRect(box.left + b[0] * bw, top, box.left + b[1] * bw, floor)
                c.drawBitmap(barsBitmap, null, box, bitmapPaint)
                c.restoreToCount(clip)
            }

            // A glint that skims the mark.
            if (shimming) {
                val glint = part(t, 1.9f, .8f)
                val band = (3f * bw * SHINE_X + bh * SHINE_Y) * .24f
                // Travels from half a mark left of the box to half a mark right of it.
                val x = box.left + bw * (glint * 2f - .5f)
                matrix.reset()
                matrix.setScale(band, band)
                matrix.postRotate(SHINE_DEG)
                val half = band / 2f
                matrix.postTranslate(x - SHINE_X * half, box.centerY() - half * SHINE_Y)
                shineShade.setLocalMatrix(matrix)
                shine.shader = shineShade
                // Peaks at 204, 80% of full, midway through and is 0 at both ends.
                shine.alpha = (sin(glint * Math.PI.toFloat()) * 204f).toInt()
                c.drawRect(box, shine)
            }

            if (revealed) {
                c.restoreToCount(reveal)
            }
        }
    }

    companion object {
        const val LINE = "خرید و فروش ارز دیجیتال، سریع و امن"

        /**
         * Matches the 2750 ms duration, so the animated value is the clock in real seconds.
         */
        const val PIECE = 2.75f
        /**
         * A clock value past every window; the last one, the glint, ends at 1.9 + 0.8 = 2.7 s, so
         * at(SETTLED) shows the final frame and onDraw holds the glow pulse steady.
         */
        const val SETTLED = 99f
        /**
         * Same length as the 450 ms exit fade.
         */
        const val OUT = .45f

        // Star field: x and y as fractions of the stage, then alpha.
        private val STARS = arrayOf(
            floatArrayOf(.12f, .14f, .53f), floatArrayOf(.78f, .09f, .40f),
            floatArrayOf(.64f, .22f, .47f), floatArrayOf(.22f, .30f, .33f),
            floatArrayOf(.88f, .34f, .40f), floatArrayOf(.08f, .62f, .33f),
            floatArrayOf(.92f, .70f, .33f), floatArrayOf(.36f, .82f, .27f),
            floatArrayOf(.70f, .88f, .33f),
        )

        // Each bar: left and right edge, then its top, as fractions of the mark.
        private val BARS = arrayOf(
            floatArrayOf(.58f, .6742f, .67789996f),
            floatArrayOf(.6742f, .7616f, .6085f),
            floatArrayOf(.7616f, .86f, .53f),
        )

        // Angle and unit direction of the sweep and of the glint.
        private const val SWEEP_DEG = -28f
        /**
         * cos and sin of SWEEP_DEG; change them together.
         */
        private const val SWEEP_X = 0.8829f
        private const val SWEEP_Y = -0.4695f

        private const val SHINE_DEG = 15f
        /**
         * cos and sin of SHINE_DEG; change them together.
         */
        private const val SHINE_X = 0.9659f
        private const val SHINE_Y = 0.2588f

        // Floor of the bars, as a fraction of the mark's height.
        private const val FEET = 0.87f

        /** Easing helpers: cubic and back. */
        fun part(t: Float, from: Float, takes: Float) = (((t - from) / takes).coerceIn(0f, 1f))
        fun easeOut(x: Float) = 1f - (1f - x).pow(3)
        fun easeInOut(x: Float) = if (x < .5f) 4f * x * x * x
        else 1f - (-2f * x + 2f).pow(3) / 2f
        // ease-out-back: lands with a small overshoot.
        fun easeBack(x: Float): Float {
            val k = 1.70158f
            // Gives 0 at x = 0 and 1 at x = 1, with a peak above 1 in between.
            return 1f + 2.70158f * (x - 1f).pow(3) + k * (x - 1f).pow(2)
        }
    }
}
