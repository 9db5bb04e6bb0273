/*
 * Draws one of several circular indicators inside a single ViewGroup, chosen by the private kind
 * code that each companion factory passes in: an open gauge arc from -130° to 130° (used for a
 * plain fraction, a road of stops and a ring of locks), a small step ring, or a segmented
 * settlement ring. Setters store the data and call prepare(), which turns it into cached pixel
 * geometry, shaders and a glow bitmap once the view has a size. onDraw only reads those caches
 * plus the animated progress value. play() animates progress from 0 to 1; its last frame fires one
 * outward pulse if celebrate() armed it. Child views are sized to the central disc and laid out at
 * the gauge centre.
 */
package com.calnetec.app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * `Ring` - گیج، مسیر، قدم، رینگ تسویه و قفل‌ها در یک ویو:
 *   Ring.gauge(...)   → گیج از ۱۳۰- تا ۱۳۰ درجه، با نقطه، قوز رنگی و هاله
 *   Ring.road(...)    → مسیر: هر توقف یه گره روی گیج
 *   Ring.step(...)    → حلقهٔ قدم
 *   Ring.parts(...)   → رینگ تسویه
 *   Ring.locks(...)   → قفل‌های دور تا دور
 */
class Ring private constructor(
    ctx: Context,
    private val kind: Int,
    /** ابعاد این رینگ. */
    private val size: Size,
) : ViewGroup(ctx) {

    /** ابعاد. */
    class Size(
        /** بعدِ جعبهٔ ویو، dp. */
        val box: Float,
        /** شعاعِ مسیر گیج، dp. */
        val track: Float,
        /** شعاع نقاطِ کناره، dp. */
        val dots: Float,
        /** شعاعِ دیسکِ وسط، dp. */
        val disc: Float,
    )

    /**
     * The constructor is private, so these factories are the only way in. Each one picks a kind
     * and a Size, then pushes data through setters whose prepare() call does nothing until the
     * view has a size; onSizeChanged repeats it later.
     */
    companion object {
        /**
         * GAUGE serves gauge(), road() and locks(). The last two are told apart while drawing by
         * stops and the arcs flag, not by kind.
         */
        private const val GAUGE = 0
        private const val K_STEP = 1
        private const val K_PARTS = 2

        /**
         * Preset sizes in dp, in the order box, track, dots, disc. dots is a few dp larger than
         * track, so the dot ring sits just outside the path, and disc is smaller, so the disc sits
         * inside it.
         */
        val L = Size(268f, 119f, 128f, 102f)
        val M = Size(232f, 102f, 110f, 87f)
        val S = Size(196f, 86f, 94f, 72f)
        val XS = Size(160f, 70f, 77f, 59f)
        /**
         * The step and parts kinds use only box and track, because prepare() stops before any dot,
         * disc or sweep geometry for them.
         */
        private val STEP = Size(26f, 11.5f, 0f, 0f)
        private val PARTS = Size(112f, 45f, 0f, 0f)

        /** گیج. [fraction] صفر تا یک، یا نال (بدون قوز). */
        fun gauge(
            ctx: Context,
            size: Size,
            fraction: Float?,
            tone: Tone = Tone.BRAND,
        ): Ring = Ring(ctx, GAUGE, size).apply {
            // tone is set before setFraction, so the prepare() inside it builds the sweep and halo
            // shaders from this tone's colours.
            this.tone = tone
            setFraction(fraction, animate = false)
        }

        /**
         * مسیر. هر [Stop] یه گره روی گیج می‌شه.
         * [onTheWay] تُنِ مسیرِ در جریان رو می‌گه؛ «تموم شد» سبزه و «خراب» سرخ.
         */
        fun road(
            ctx: Context,
            stops: List<Stop>,
            onTheWay: Tone = Tone.WAIT,
            size: Size = M,
        ): Ring = Ring(ctx, GAUGE, size).apply { setStops(stops, onTheWay) }

        fun step(
            ctx: Context,
            at: Int,
            of: Int,
        ): Ring = Ring(ctx, K_STEP, STEP).apply {
            // A non-positive total gives an empty ring instead of dividing by zero. at=3, of=4
            // gives 0.75, which drawStep turns into a 270° arc.
            stepShare = if (of > 0) at.toFloat() / of else 0f
            contentDescription = "قدم $at از $of"
        }

        fun parts(
            ctx: Context,
            parts: List<Part>,
        ): Ring = Ring(ctx, K_PARTS, PARTS).apply { this.parts = parts }

        /** قفل‌های دور تا دور. اگه همه «done» باشن رینگ سبز می‌شه. */
        fun locks(
            ctx: Context,
            locks: List<Stop>,
            size: Size = S,
        ): Ring = Ring(ctx, GAUGE, size).apply { setLocks(locks) }

        /** نقطهٔ شروع و پایانِ گیج، درجه. */
        const val FROM = -130f
        /**
         * Angles put 0° at the top and grow clockwise, so the gauge leaves a 100° gap at the
         * bottom. Points use x = cx + sin(a)·r and y = cy − cos(a)·r, and Canvas arcs need a − 90
         * because the canvas measures from the positive x axis.
         */
        const val TO = 130f
    }

    /**
     * Selects the colour set returned by toneColors(); BRAND is handled by its else branch.
     */
    enum class Tone { BRAND, OK, WAIT, BAD }

    /**
     * state is compared as a plain string. "done", "now" and "bad" get special drawing, and any
     * other value is drawn and described as pending.
     */
    class Stop(val label: String, val state: String)

    /** تکهٔ رینگِ تسویه. share سهمِ هر دسته، color رنگش. */
    class Part(val share: Float, val color: Int)

    /**
     * Read only in onAttachedToWindow, and only until the first automatic play.
     */
    var animateOnLoad: Boolean = true

    private var tone: Tone = Tone.BRAND

    /**
     * The early return avoids rebuilding the shaders and the glow bitmap when nothing changed.
     */
    fun setTone(t: Tone) {
        if (t == tone) return
        tone = t
        prepare()
        invalidate()
    }

    /**
     * Only the gauge() factory leaves this true. road and locks clear it, which hides the round
     * head dot at the tip of the sweep.
     */
    private var saturated = true

    /** زاویهٔ پایانِ قوز، درجه، یا نال (بدون قوز). */
    private var end: Float? = null

    private val density = resources.displayMetrics.density
    private val look = Kit.look

    private var cx = 0f
    private var cy = 0f
    private var stops: List<Stop> = emptyList()
    private var parts: List<Part> = emptyList()
    private var stepShare = 0f
    private var haloR = 0f
    /** حالتِ قفل‌ها: هر توقف یه قطعه از قوس، نه یه گره. */
    private var arcs = false
    /** چند بار پالس پخش شده. */
    var lit = 0
        private set
    /**
     * Set by celebrate() and cleared by light(), so each request yields at most one pulse.
     */
    private var moment = false
    /** سهمِ پالس از فاصلهٔ بین مسیر و لبهٔ جعبه. */
    private var reach = 1f

    /**
     * Only arms the pulse. It appears when a later play() finishes, and is dropped if motion is
     * off or the view is detached at that moment. small limits the ring to 60% of its usual
     * outward travel.
     */
    fun celebrate(small: Boolean = false) {
        moment = true
        reach = if (small) 0.6f else 1f
    }

    fun still() { animateOnLoad = false }

    /**
     * Pulse phase from 0 to 1 while the ring expands, or -1 when none is drawn.
     */
    private var pulse = -1f
    private var pulseAnim: ValueAnimator? = null

    /**
     * Called from the last frame of the reveal animation. It cancels any running pulse, resets
     * pulse to -1 on the final frame so the ring vanishes, and counts each started pulse in lit.
     */
    private fun light() {
        if (!moment || !Kit.motion || !isAttachedToWindow) return
        pulseAnim?.cancel()
        val a = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 620
            interpolator = DecelerateInterpolator(1.4f)
            addUpdateListener { pulse = it.animatedFraction; if (pulse >= 1f) pulse = -1f; invalidate() }
        }
        a.start()
        pulseAnim = a
        moment = false
        lit++
    }

    /**
     * Reveal phase, where 1 means fully drawn. Sweep length, dot alpha, glow alpha, head size and
     * arc lengths all scale with it.
     */
    private var progress = 1f
    private var anim: ValueAnimator? = null
    /**
     * Limits the automatic reveal to the first attachment of this instance.
     */
    private var played = false

    // --- هندسهٔ آماده شده، تا رو هر فریم ساخته نشه ---------------------------------
    /** فضای اضافهٔ بالا برای لیبلِ توقفِ وسط. */
    private var topExtra = 0
    /**
     * sweep is the tapered sweep outline, rebuilt on every animation frame. tmp is scratch space
     * shared by the glow mask and the check marks in done nodes.
     */
    private val sweep = Path()
    private val tmp = Path()
    private val oval = RectF()
    private val dst = RectF()
    /**
     * prepare() fills this with one point every 5° from -130° to 130°: 260 / 5 + 1 = 53 points,
     * stored as x,y pairs.
     */
    private var dotPts = FloatArray(0)   // ۵۳ جفت مختصات
    /**
     * Two radial ticks at FROM and TO, each running from 6 dp inside the track to 6 dp outside,
     * stored as x0,y0,x1,y1 for drawLines.
     */
    private val tickPts = FloatArray(8)  // ابتدا و انتها
    private val matrix = Matrix()

    /**
     * Shared stroke paint. The track, ticks, rim, lock arcs, node outlines, marks and pulse each
     * set the colour and width they need right before drawing.
     */
    private val pLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
    }
    private val pDots = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
    }
    /**
     * Holds the SweepGradient, or no shader when there is no sweep; drawGauge treats a null shader
     * as "skip the sweep".
     */
    private val pSweep = Paint(Paint.ANTI_ALIAS_FLAG)
    /** هالهٔ مات قوز، یه بار پخته می‌شه. */
    private var glow: Bitmap? = null
    private var glowPad = 0f
    private val pGlow = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val pDisc = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pHalo = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pText = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Draws a 0.1 dp dash every 9 dp. With the round cap, each dash shows as a dot, so pending
     * lock segments look dotted.
     */
    private val open = DashPathEffect(floatArrayOf(0.1f * density, 9f * density), 0f)  // قطعهٔ خالی

    /**
     * Per-stop caches written by placeStops() and read on every draw. They are indexed like stops
     * and reallocated only when the count changes.
     */
    private var nodeX = FloatArray(0)
    private var nodeY = FloatArray(0)
    private var labX = FloatArray(0)
    private var labY = FloatArray(0)
    private var labSize = FloatArray(0)
    private var labAlign = arrayOfNulls<Paint.Align>(0)
    private var labText = arrayOfNulls<String>(0)

    init {
        // A ViewGroup skips onDraw by default; this enables it.
        setWillNotDraw(false)
        clipChildren = false
        layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    /**
     * toneColors() fills this in prepare(). Index 0 is the sweep start, 1 the sweep middle, 2 the
     * sweep end and glow tint, 3 the head ring, and 4 the halo centre.
     */
    private var colors = IntArray(5)

    // --- کنترل ------------------------------------------------------------
    fun setFraction(f: Float?, animate: Boolean = false) {
        // Maps 0..1 onto the gauge span: 0.5 gives -130 + 0.5 × 260 = 0°, straight up. Values
        // outside that range are clamped, and null removes the sweep.
        end = f?.coerceIn(0f, 1f)?.let { FROM + it * (TO - FROM) }
        prepare()
        if (animate) play() else invalidate()
    }

    /**
     * مسیر. تُن و پایانِ قوز از وضعیتِ توقف‌ها درمی‌آد:
     * توقفِ «bad» سرخ، توقفِ «now» تُنِ [onTheWay]، همه «done» سبز.
     */
    private fun setStops(items: List<Stop>, onTheWay: Tone) {
        stops = items
        saturated = false

        // Only the first match counts, and a bad stop wins over a now stop.
        val bad = items.indexOfFirst { it.state == "bad" }
        val now = items.indexOfFirst { it.state == "now" }
        val n = items.size

        // Example: the states done, now, pending give now = 1, n = 3, end = 0° and the onTheWay
        // tone. All done gives OK and a full sweep to TO. Done and pending with no now give no
        // sweep.
        when {
            bad >= 0 -> { tone = Tone.BAD; end = angleOf(bad, n) }
            now >= 0 -> { tone = onTheWay; end = angleOf(now, n) }
            n > 0 -> if (items.all { it.state == "done" }) { tone = Tone.OK; end = TO }
                     else { tone = onTheWay; end = null }
            else -> { tone = onTheWay; end = null }
        }

        contentDescription = items.joinToString("، ") {
            "${it.label}: " + when (it.state) {
                "done" -> "انجام شد"; "now" -> "همین حالا"; "bad" -> "متوقف شد"; else -> "مانده"
            }
        }
        prepare()
        invalidate()
    }

    private fun setLocks(items: List<Stop>) {
        stops = items
        // In this mode angleOf, strong, placeStops and drawGauge treat each stop as its own
        // segment instead of a node on one sweep.
        arcs = true
        saturated = false
        end = null
        // The size check keeps an empty list at BRAND, since all() is true for an empty list.
        tone = if (items.isNotEmpty() && items.all { it.state == "done" }) Tone.OK else Tone.BRAND
        contentDescription = items.joinToString("، ") {
            "${it.label}: " + if (it.state == "done") "روشن" else "خاموش"
        }
        prepare()
        invalidate()
    }

    /** زاویهٔ توقفِ i از n. در حالت قوس‌ها وسطِ قطعهٔ خودش. */
    private fun angleOf(i: Int, n: Int): Float = when {
        // Each stop takes the middle of its own equal segment. n = 4 gives 65° segments and puts i
        // = 0 at -130 + 0.5 × 65 = -97.5°. max(1, n) guards n = 0.
        arcs -> FROM + (i + 0.5f) * (TO - FROM) / max(1, n)
        // A single node sits at the top. Otherwise nodes spread evenly from FROM to TO; for n = 5,
        // i = 2 lands at -130 + 2 × 65 = 0°.
        n <= 1 -> 0f
        else -> FROM + i * (TO - FROM) / (n - 1)
    }

    /**
     * Picks the labels drawn bold, darker and farther out. In lock mode these are the done locks.
     * Otherwise they are the now or bad stop, plus the last stop once the tone is OK.
     */
    private fun strong(i: Int, n: Int): Boolean = when {
        arcs -> stops[i].state == "done"
        else -> stops[i].state == "now" || stops[i].state == "bad" || (tone == Tone.OK && i == n - 1)
    }

    fun play() {
        anim?.cancel()
        // Jumps straight to the final state when motion is off, when the view is detached, or when
        // a plain gauge has no sweep to grow. Lock rings animate even without an end, because
        // their done segments grow with progress.
        if (!Kit.motion || (end == null && kind == GAUGE && !arcs) || !isAttachedToWindow) {
            progress = 1f; rebuildSweep(); invalidate(); return
        }
        progress = 0f; rebuildSweep()
        anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700
            startDelay = 160
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener {
                progress = it.animatedFraction
                rebuildSweep()
                invalidate()
                // The final frame calls light(), which pulses only if celebrate() armed it.
                if (progress >= 1f) light()
            }
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The step ring is skipped because drawStep never reads progress.
        if (animateOnLoad && !played && kind != K_STEP) { played = true; play() }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the animators from updating a detached view. Setting progress to 1
        // makes a later draw show the finished state instead of a half-grown sweep.
        anim?.cancel(); anim = null
        pulseAnim?.cancel(); pulseAnim = null
        pulse = -1f
        progress = 1f
        super.onDetachedFromWindow()
    }

    private fun sp(v: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics)

    // --- لایه‌آؤت ----------------------------------------------------------
    // بچه‌ها وسطِ گیج می‌شینن.

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val px = (size.box * density).roundToInt()
        // With an odd count of stops, the middle stop lands at 0° and its label
        // sits above the box. The extra 20sp of height makes room for it.
        topExtra = if (kind == GAUGE && stops.size % 2 == 1)
            sp(20f).toInt() else 0

        // Gauges may take an exact parent width. Other kinds always use the square box, as
        // setMeasuredDimension below shows.
        val w = if (View.MeasureSpec.getMode(wSpec) == View.MeasureSpec.EXACTLY)
            View.MeasureSpec.getSize(wSpec) else px

        // Sets the slot for children. A gauge uses 90% of the disc diameter; M gives 87 × 2 × 0.9
        // = 156.6 dp. Parts use the ring's inner area less 8 dp: (45 − 8) × 2 = 74 dp. The step
        // ring gives none.
        val discBox = when (kind) {
            GAUGE -> (size.disc * 2f * density * 0.9f).toInt()
            K_PARTS -> ((size.track - 8f) * 2f * density).toInt()
            else -> 0
        }
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            val lp = c.layoutParams
            // A positive width or height in the layout params wins. Otherwise gauge children get
            // the slot as an exact width and other kinds as a maximum, and the height is at most
            // the slot.
            c.measure(
                if (lp != null && lp.width > 0) View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(discBox, if (kind == GAUGE) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST),
                if (lp != null && lp.height > 0) View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(discBox, View.MeasureSpec.AT_MOST)
            )
        }
        setMeasuredDimension(if (kind != GAUGE) px else w, px + topExtra)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are centred on the gauge centre, shifted down by topExtra, which matches cx and
        // cy in prepare().
        val cxv = (r - l) / 2
        val cyv = topExtra + ((size.box * density) / 2f).toInt()  // مرکزِ گیج
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            c.layout(
                cxv - c.measuredWidth / 2,    cyv - c.measuredHeight / 2,
                cxv - c.measuredWidth / 2 + c.measuredWidth, cyv - c.measuredHeight / 2 + c.measuredHeight
            )
        }
    }

    /**
     * Geometry depends on the view size. This is also the first point where setter calls made
     * before layout take effect.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) = prepare()

    // --- آماده‌سازی یه دفعه‌ای --------------------------------------------
    private fun prepare() {
        if (width == 0 || height == 0) return
        cx = width / 2f
        cy = topExtra + (size.box * density) / 2f
        // The step and parts kinds compute their geometry while drawing, so they only need the
        // centre.
        if (kind != GAUGE) return

        val R = size.track * density
        val dotR = size.dots * density

        // نقاط. هر پنج درجه.
        run {
            if (dotPts.size != 2 * 53) dotPts = FloatArray(2 * 53)
            for (k in 0..52) {
                val a = Math.toRadians((FROM + k * 5f).toDouble())
                dotPts[2 * k] = cx + sin(a).toFloat() * dotR
                dotPts[2 * k + 1] = cy - cos(a).toFloat() * dotR
            }
        }
        var tk = 0
        for (a0 in floatArrayOf(FROM, TO)) {
            val a = Math.toRadians(a0.toDouble())
            tickPts[tk++] = cx + sin(a).toFloat() * (R - 6 * density); tickPts[tk++] = cy - cos(a).toFloat() * (R - 6 * density)
            tickPts[tk++] = cx + sin(a).toFloat() * (R + 6 * density); tickPts[tk++] = cy - cos(a).toFloat() * (R + 6 * density)
        }

        run {
            oval.set(cx - R, cy - R, cx + R, cy + R)
        }

        // دیسک.
        run {
            val dr = size.disc * density
            // The gradient centre sits 0.56 × dr above the disc centre, so the colour changes from
            // top to bottom instead of evenly around the middle.
            val oy = cy - dr + 0.44f * dr
            pDisc.shader = RadialGradient(
                cx, oy, dr * 1.853f,
                intArrayOf(look.discA, look.discB, look.discB), floatArrayOf(0f, 0.78f, 1f), Shader.TileMode.CLAMP
            )
        }

        // قوز.
        colors = toneColors()
        val e = end
        if (e != null && e - FROM > 0.5f) {
            // Gradient stops are fractions of a full turn, measured from FROM. end = 0° gives frac
            // = 130 / 360 ≈ 0.361, so colours go from 0 to 1 by 0.199, reach 2 at the tip, and
            // stay at 2 for the rest of the circle.
            val frac = (e - FROM) / 360f
            val cols = intArrayOf(colors[0], colors[1], colors[2], colors[2])
            val pos = floatArrayOf(0f, frac * 0.55f, frac, 1f)
            val sg = SweepGradient(cx, cy, cols, pos)
            // گرادیان از زاویهٔ شروعِ گیج شروع بشه.
            matrix.reset(); matrix.setRotate(FROM - 90f, cx, cy)
            sg.setLocalMatrix(matrix)
            pSweep.shader = sg
        } else {
            pSweep.shader = null
        }

        // هاله، دور مبدأ؛ موقع کشیدن جابه‌جا می‌شه.
        haloR = 22f * density
        // Built once around the origin and moved with translate at each use. The outer stop keeps
        // the RGB at zero alpha, so the halo fades out instead of ending at a hard edge.
        pHalo.shader = RadialGradient(
            0f, 0f, haloR,
            intArrayOf(colors[4], colors[4] and 0x00FFFFFF), floatArrayOf(0.25f, 1f), Shader.TileMode.CLAMP
        )

        // The sweep and glow read the end and colors set above, and placeStops needs cx and cy.
        rebuildSweep()
        buildGlow(colors[2])
        placeStops()
    }

    private fun rebuildSweep() {
        val e = end
        if (kind != GAUGE || e == null || width == 0) { sweep.rewind(); return }
        // The tip grows with progress: end = 0° at progress 0.5 gives a1 = -130 + 130 × 0.5 =
        // -65°.
        val a1 = (FROM + (e - FROM) * progress)
        buildSweep(sweep, cx, cy, size.track * density, FROM, a1, 0.6f * density, 7.5f * density)
    }

    /**
     * قوسی از a0 تا a1 دور (mx, my) که پهناش از w0 به w1 زیاد می‌شه،
     * با سرِ گرد در a1.
     */
    private fun buildSweep(p: Path, mx: Float, my: Float, R: Float, a0: Float, a1: Float, w0: Float, w1: Float) {
        // Builds a closed outline: the outer edge from a0 to a1, a round cap, then the inner edge
        // back. Half the width is added to or taken from R at each sample.
        p.rewind()
        val span = a1 - a0
        if (abs(span) < 0.5f) return
        // Uses about one sample per 2°, with at least 24. A 130° span gives 65 steps; a 20° span
        // gives 24.
        val steps = max(24, (abs(span) / 2f).roundToInt())
        for (s in 0..steps) {
            val t = s.toFloat() / steps
            val a = Math.toRadians((a0 + span * t).toDouble())
            // pow(1.6) keeps the start thin for longer, so most of the widening happens near the
            // tip.
            val w = (w0 + (w1 - w0) * t.pow(1.6f)) / 2f
            val rr = R + w
            val x = mx + sin(a).toFloat() * rr
            val y = my - cos(a).toFloat() * rr
            if (s == 0) p.moveTo(x, y) else p.lineTo(x, y)
        }
        // سرِ گرد
        val tip = Math.toRadians(a1.toDouble())
        val ex = mx + sin(tip).toFloat() * R
        val ey = my - cos(tip).toFloat() * R
        // (tx, ty) points outward along the radius and (nx, ny) forward along the clockwise
        // tangent at the tip.
        val tx = sin(tip).toFloat(); val ty = -cos(tip).toFloat()
        val nx = cos(tip).toFloat(); val ny = sin(tip).toFloat()
        // Five points at 30° steps around the tip centre turn from the outer edge, through
        // straight ahead, to the inner edge. Together they form a half-round cap as wide as w1.
        for (k in 1..5) {
            val ang = k * Math.PI / 6.0
            val cxo = cos(ang).toFloat(); val cyo = sin(ang).toFloat()
            p.lineTo(ex + (tx * cxo + nx * cyo) * (w1 / 2f), ey + (ty * cxo + ny * cyo) * (w1 / 2f))
        }
        // The inner edge is walked backwards so the outline closes as one loop.
        for (s in steps downTo 0) {
            val t = s.toFloat() / steps
            val a = Math.toRadians((a0 + span * t).toDouble())
            val w = (w0 + (w1 - w0) * t.pow(1.6f)) / 2f
            val rr = R - w
            p.lineTo(mx + sin(a).toFloat() * rr, my - cos(a).toFloat() * rr)
        }
        p.close()
    }

    /**
     * هالهٔ مات قوز در یه بیت‌مپ ALPHA_8 به یک‌سوم اندازه؛
     * onDraw فقط رنگ و شفافیتش رو عوض می‌کنه.
     */
    private fun buildGlow(color: Int) {
        // Cleared first, so a short sweep or a failed allocation leaves no stale glow behind.
        glow = null
        val e = end ?: return
        if (e - FROM < 4f) return
        glowPad = 12f * density
        // The bitmap covers the box plus a pad on each side, at one third scale. M at density 3
        // gives (696 + 72) / 3 + 1 = 257 px; drawGauge scales it back up into dst.
        val bmpSize = ((size.box * density + glowPad * 2f) / 3f).toInt() + 1
        // If the bitmap cannot be created, the gauge draws without a glow.
        val bmp = try {
            Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ALPHA_8)
        } catch (t: Throwable) {
            return
        }
        // Draws the same tapered shape as the sweep, with every radius and width divided by three
        // to fit the small bitmap; the blur radius below has a 1 px floor.
        buildSweep(tmp, bmpSize / 2f, bmpSize / 2f, size.track * density / 3f, FROM, e, 1f * density / 3f, 9f * density / 3f)
        val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.BLACK
            maskFilter = BlurMaskFilter(max(1f, 6.5f * density / 3f), BlurMaskFilter.Blur.NORMAL)
        }
        Canvas(bmp).drawPath(tmp, mask)
        glow = bmp
        // Only alpha is stored, so pGlow's colour tints the bitmap when it is drawn.
        pGlow.color = color
    }

    /**
     * Returns five colours in the order used by colors. For BAD and BRAND the first entry has zero
     * alpha, so their sweep starts fully transparent. look.dark changes the halo alpha in every
     * tone.
     */
    private fun toneColors(): IntArray {
        val acc = look.acc
        return when (tone) {
            Tone.OK -> intArrayOf(
                if (look.dark) Color.argb(140, 0, 192, 179) else Color.argb(140, 0x56, 0xBD, 0xB3),
                look.okMid, look.okHead, look.okNode,
                if (look.dark) Color.argb(128, 0, 192, 179) else Color.argb(0x48, 0x56, 0xBD, 0xB3),
            )
            Tone.WAIT -> intArrayOf(
                Color.argb(0x4D, 0x5A, 0x96, 0xE6), look.iceMid, look.ice, look.ice,
                if (look.dark) Color.argb(128, 0x6E, 0xAA, 0xFF) else Color.argb(0x46, 0x1D, 0x5F, 0xB4),
            )
            Tone.BAD -> intArrayOf(
                Color.argb(0, Color.red(look.down), Color.green(look.down), Color.blue(look.down)),
                look.down, look.down, look.down,
                Color.argb(if (look.dark) 140 else 0x48, Color.red(look.down), Color.green(look.down), Color.blue(look.down)),
            )
            else -> intArrayOf(
                Color.argb(0, Color.red(acc), Color.green(acc), Color.blue(acc)),
                look.sweepMid, look.sweepHead, look.acc,
                Color.argb(if (look.dark) 140 else 0x48, Color.red(acc), Color.green(acc), Color.blue(acc)),
            )
        }
    }

    /**
     * Places each stop on the track and fits its label. The label sits farther out along the same
     * radius, is aligned away from the ring, and is shrunk, then cut short, to fit the room left
     * before the nearest side edge.
     */
    private fun placeStops() {
        val n = stops.size
        if (n == 0) return
        if (nodeX.size != n) {
            nodeX = FloatArray(n); nodeY = FloatArray(n)
            labX = FloatArray(n); labY = FloatArray(n); labSize = FloatArray(n)
            labAlign = arrayOfNulls(n); labText = arrayOfNulls(n)
        }
        val R = size.track * density
        val labelPx = sp(12f)
        for (i in 0 until n) {
            val a = angleOf(i, n)
            val rad = Math.toRadians(a.toDouble())
            nodeX[i] = cx + sin(rad).toFloat() * R
            nodeY[i] = cy - cos(rad).toFloat() * R
            val strong = strong(i, n)
            // فاصلهٔ لیبل از مسیر.
            val margin = if (strong && !arcs) 17f else (if (arcs) 16f else 14f)
            val rr = R + margin * density
            val x = cx + sin(rad).toFloat() * rr
            val y = cy - cos(rad).toFloat() * rr
            pText.typeface = if (strong) Kit.bold else Kit.regular
            pText.textSize = labelPx
            // Labels more than 5° left of the top are right-aligned so they extend leftwards;
            // those more than 5° right are left-aligned; those near the top are centred.
            labAlign[i] = when {
                a < -5f -> Paint.Align.RIGHT
                a > 5f -> Paint.Align.LEFT
                else -> Paint.Align.CENTER
            }
            // عرضِ در دسترس تا لبهٔ ویو
            val maxW = when (labAlign[i]) {
                // Width from the anchor to the nearest side, less 6 dp. A centred label may use
                // the full width less 24 dp.
                Paint.Align.RIGHT -> x - 6f * density
                Paint.Align.LEFT -> width - x - 6f * density
                else -> width - 24f * density
            }
            var txt = stops[i].label
            var w = pText.measureText(txt)
            var sz = labelPx
            // Shrinks the text in 0.5 dp steps while it is too wide, down to about 9.5 sp. If it
            // still does not fit, the end is replaced with an ellipsis; a non-positive maxW leaves
            // the text unchanged.
            while (w > maxW && sz > sp(9.5f)) { sz -= 0.5f * density; pText.textSize = sz; w = pText.measureText(txt) }
            if (w > maxW && maxW > 0f) txt = TextUtils.ellipsize(txt, pText, maxW, TextUtils.TruncateAt.END).toString()
            labText[i] = txt; labSize[i] = sz; labX[i] = x
            // A centred label sits 4 dp above its anchor. Side labels drop their baseline by 0.36
            // × text size, so the text sits roughly on the radius.
            labY[i] = if (labAlign[i] == Paint.Align.CENTER) y - 4f * density else y + sz * 0.36f
        }
    }

    // --- کشیدن -------------------------------------------------------
    override fun onDraw(c: Canvas) {
        when (kind) {
            K_STEP -> drawStep(c)
            K_PARTS -> drawParts(c)
            else -> drawGauge(c)
        }
    }

    private fun drawGauge(c: Canvas) {
        val R = size.track * density
        val dr = size.disc * density

        // نقاط، همراهِ پیشرفت ظاهر می‌شن.
        pDots.color = look.dots
        pDots.strokeWidth = 1.6f * density
        // Dots fade in over the first 40% of progress: the factor is 0.5 at progress 0.2 and 1
        // from 0.4 on.
        pDots.alpha = (Color.alpha(look.dots) * (progress * 2.5f).coerceAtMost(1f)).toInt()
        c.drawPoints(dotPts, pDots)

        // مسیر + دو تیکِ ابتدا و انتها.
        pLine.color = look.track; pLine.strokeWidth = 1.5f * density
        // Draws the full track, starting at canvas angle −220° and running 260°.
        c.drawArc(oval, FROM - 90f, TO - FROM, false, pLine)
        pLine.color = look.dots
        c.drawLines(tickPts, pLine)

        // دیسک: سایه، دیسک، حاشیه.
        if (look.discShade != 0) Soft.shadow(
            c,
            cx - dr, cy - dr + 14f * density,
            cx + dr, cy + dr + 14f * density,
            dr, 30f * density, look.discShade)
        c.drawCircle(cx, cy, dr, pDisc)
        pLine.color = look.discLine; pLine.strokeWidth = 1f * density
        // The rim is inset by half its 1 dp stroke so it stays inside the disc edge.
        c.drawCircle(cx, cy, dr - 0.5f * density, pLine)

        // قوز و هاله‌اش.
        if (end != null && pSweep.shader != null) {
            // هاله بعد از ۵۵٪ پیشرفت ظاهر می‌شه.
            glow?.let { bmp ->
                val box = (size.box * density)
                dst.set(cx - box / 2 - glowPad, cy - box / 2 - glowPad, cx + box / 2 + glowPad, cy + box / 2 + glowPad)
                // Glow alpha stays zero until progress 0.55, then rises linearly; at 0.775 it is
                // half of 255 × glowAlpha.
                pGlow.alpha = (255 * look.glowAlpha * max(0f, (progress - 0.55f) / 0.45f)).toInt()
                if (pGlow.alpha > 0) c.drawBitmap(bmp, null, dst, pGlow)
            }
            c.drawPath(sweep, pSweep)
        }

        // سرِ قوز.
        if (saturated && end != null) {
            // Uses the same tip angle as rebuildSweep, so the head rides the end of the growing
            // sweep.
            val ang = FROM + (end!! - FROM) * progress
            val rad = Math.toRadians(ang.toDouble())
            val px = cx + sin(rad).toFloat() * R
            val py = cy - cos(rad).toFloat() * R
            c.save(); c.translate(px, py)
            // The halo grows from 60% to full size during the reveal; progress 0.5 gives 0.8.
            val k = if (progress >= 1f) 1f else 0.6f + 0.4f * progress
            c.scale(k, k)
            c.drawCircle(0f, 0f, haloR, pHalo)
            c.restore()
            // A coloured ring from 6.5 to 9.5 dp is left around the white centre.
            pFill.color = colors[3]; c.drawCircle(px, py, 9.5f * density, pFill)
            pFill.color = Color.WHITE; c.drawCircle(px, py, 6.5f * density, pFill)
        }

        if (arcs) drawArcs(c)

        // گره‌ها و لیبل‌ها
        drawStops(c)

        // پالس: حلقه‌ای که از مسیر به بیرون باز می‌شه و محو می‌شه.
        if (pulse >= 0f) {
            // Free room in dp between the track and the box edge, less 5. For M this is 232 / 2 −
            // 102 − 5 = 9, so the ring travels from 4 to 13 dp outside the track, or to 9.4 dp
            // with reach 0.6.
            val maxR = size.box / 2f - size.track - 5f
            pLine.color = look.okHead
            pLine.alpha = (170 * (1f - pulse)).toInt()
            // The stroke thins from 3.4 dp to 1 dp while the alpha falls from 170 to 0.
            pLine.strokeWidth = (3.4f - 2.4f * pulse) * density
            c.drawCircle(cx, cy, R + (4f + maxR * reach * pulse) * density, pLine)
            pLine.alpha = 255
        }
    }

    /** قطعه‌های قفل: «done» پر با هاله، بقیه نقطه‌چین. */
    private fun drawArcs(c: Canvas) {
        val n = stops.size
        if (n == 0) return
        // Each lock gets an equal share of the 260°, with 8° left free at both ends, so
        // neighbouring segments are 16° apart. Four locks give 65° shares drawn as 49° arcs.
        val span = (TO - FROM) / n
        pLine.strokeCap = Paint.Cap.ROUND
        for (i in 0 until n) {
            val start = i * span + FROM + 8f - 90f
            val len = span - 16f
            if (stops[i].state == "done") {
                // Done segments grow from their start with progress; the 0.5° minimum keeps a dot
                // visible at progress 0.
                val sw = max(0.5f, len * progress)
                pLine.color = look.okNode
                // A wide, faint stroke is drawn first, behind the 6 dp solid one. Setting color
                // again afterwards brings the alpha back to full.
                pLine.alpha = if (look.dark) 46 else 34
                pLine.strokeWidth = 14f * density
                c.drawArc(oval, start, sw, false, pLine)
                pLine.color = look.okNode
                pLine.strokeWidth = 6f * density
                c.drawArc(oval, start, sw, false, pLine)
            } else {
                pLine.color = look.mut
                pLine.strokeWidth = 3.4f * density
                pLine.pathEffect = open
                c.drawArc(oval, start, len, false, pLine)
                // The dash effect is removed right away because later drawing shares pLine.
                pLine.pathEffect = null
            }
        }
    }

    /**
     * Each node's style follows its state. Done and now nodes switch to ice colours in the WAIT
     * tone. Labels come from the arrays filled by placeStops.
     */
    private fun drawStops(c: Canvas) {
        val n = stops.size
        for (i in 0 until n) {
            val x = nodeX[i]
            val y = nodeY[i]
            when (stops[i].state) {
                "done" -> {
                    pFill.color = if (tone == Tone.WAIT) look.iceMid else look.okNode
                    c.drawCircle(x, y, 8f * density, pFill)
                    // تیک
                    pLine.color = Color.WHITE
                    pLine.strokeWidth = 1.9f * density
                    val u = 1.05f * density
                    tmp.rewind()
                    // A two-stroke check mark scaled by u, sized to the 8 dp disc.
                    tmp.moveTo(x - 3f * u, y + 0.3f * u)
                    tmp.rLineTo(2f * u, 2f * u)
                    tmp.rLineTo(4f * u, u * -4.4f)
                    pLine.strokeJoin = Paint.Join.ROUND
                    c.drawPath(tmp, pLine)
                }
                "now" -> {
                    c.save(); c.translate(x, y)
                    c.drawCircle(0f, 0f, haloR, pHalo)
                    c.restore()
                    pFill.color = if (tone == Tone.WAIT) look.ice else look.acc
                    c.drawCircle(x, y, 10f * density, pFill)
                    pFill.color = Color.WHITE
                    c.drawCircle(x, y, 6f * density, pFill)
                }
                "bad" -> {
                    // pHalo has BAD colours here, because setStops switches the tone to BAD
                    // whenever a bad stop exists.
                    c.save(); c.translate(x, y)
                    c.drawCircle(0f, 0f, haloR, pHalo)
                    c.restore()
                    pFill.color = look.down
                    c.drawCircle(x, y, 11f * density, pFill)
                    // علامت تعجب
                    pLine.color = Color.WHITE
                    pLine.strokeWidth = 2.2f * density
                    // Draws an exclamation mark: a bar above the centre, and below it a 0.1 dp
                    // line that the round cap turns into a dot.
                    c.drawLine(x, y - 4.4f * density, x, y + 0.9f * density, pLine)
                    c.drawLine(x, y + 4.2f * density, x, y + 4.3f * density, pLine)
                }
                else -> {
                    pFill.color = look.bgMid
                    c.drawCircle(x, y, 8f * density, pFill)
                    pLine.color = look.dots
                    pLine.strokeWidth = 2f * density
                    c.drawCircle(x, y, 7f * density, pLine)
                }
            }
            val s = labText[i]
            if (s != null) {
                val strong = strong(i, n)
                pText.typeface = if (strong) Kit.bold else Kit.regular
                pText.color = if (strong) look.ink else look.mut
                pText.textSize = labSize[i]
                pText.textAlign = labAlign[i]
                c.drawText(s, labX[i], labY[i], pText)
            }
        }
    }

    /** حلقهٔ قدم: مسیر کامل و قوسِ سهمِ انجام‌شده از بالا، با سرِ صاف. */
    private fun drawStep(c: Canvas) {
        // Draws the full track, then the done share clockwise from the top with flat ends.
        val r = size.track * density
        pLine.strokeCap = Paint.Cap.BUTT
        pLine.strokeWidth = 3f * density
        pLine.color = look.track
        c.drawCircle(cx, cy, r, pLine)
        if (stepShare > 0f) {
            pLine.color = look.acc
            oval.set(cx - r, cy - r, cx + r, cy + r)
            // stepShare 0.75 sweeps 270°; anything above 1 is drawn as a full circle.
            c.drawArc(oval, -90f, 360f * stepShare.coerceAtMost(1f), false, pLine)
        }
    }

    /** رینگ تسویه. هر قطعه یه رنگ، با فاصلهٔ ۵ درجه وقتی بیش از یه قطعه هست. */
    private fun drawParts(c: Canvas) {
        val r = size.track * density
        pLine.strokeWidth = 11f * density
        pLine.strokeCap = Paint.Cap.ROUND
        oval.set(cx - r, cy - r, cx + r, cy + r)
        // With no parts, only the empty track is drawn.
        if (parts.isEmpty()) {
            pLine.color = look.track
            c.drawCircle(cx, cy, r, pLine)
            return
        }
        var start = 0f
        for (p in parts) {
            // Each part sweeps share × 360. With more than one part, 5° is cut from each to leave
            // gaps: shares 0.5, 0.3 and 0.2 give arcs of 175°, 103° and 67° starting at −90°, 90°
            // and 198°.
            val sweep = 360f * p.share
            pLine.color = p.color
            val sw = if (parts.size > 1) sweep - 5f else sweep
            // Start and length both scale with progress, so during the reveal the parts grow and
            // fan out from the top together.
            c.drawArc(oval, progress * start - 90f, max(0.5f, sw * progress), false, pLine)
            start += sweep
        }
    }
}
