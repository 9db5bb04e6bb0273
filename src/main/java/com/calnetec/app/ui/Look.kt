/*
 * Look builds one theme's complete colour palette when it is constructed and never changes it
 * afterwards. A small set of base colours comes from hex strings through c or from alpha fractions
 * through a. Most other tokens are then assigned in init as aliases of tokens set earlier, forming
 * chains such as card, orbFace, discB, discA, glass, bg2. The role names near the end give shorter
 * names to tokens in those chains. coin maps a ticker to a colour for this theme, and corner snaps
 * radii independently of any theme.
 */
package com.calnetec.app.ui

import android.graphics.Color

/** The colour palette for one theme, light or dark. */
class Look(val dark: Boolean) {
    // ── base ladder & ink ──
    val bg    = c(if (dark) "#0D0E10" else "#FFFFFF")
    val bg2   = c(if (dark) "#191A1F" else "#F8F8FC")
    val fill  = c(if (dark) "#2B2B33" else "#F2F2F7")
    val fill2 = c(if (dark) "#383944" else "#E8E8EE")
    /**
     * bgHi and bgMid are both set to bg in init, so every stop in ground is bg.
     */
    val bgHi: Int
    val bgMid: Int
    val sheet = c(if (dark) "#1D1E23" else "#FFFFFF")
    /** The page backdrop stops; all three are the same flat colour. */
    val ground: IntArray
    val ink  = c(if (dark) "#F5F6F8" else "#191A1C")
    val ink2 = c(if (dark) "#B3B4B6" else "#4A4B4E")
    val mut  = c(if (dark) "#87888A" else "#858687")
    val white = Color.WHITE

    // ── accents & semantics ──
    val acc = c(if (dark) "#00C0B3" else "#56BDB3")
    /**
     * In dark mode this is the dark accent #00C0B3 at 14% alpha, since 0.14 × 255 + 0.5 = 36.2,
     * which truncates to 36.
     */
    val accSoft = if (dark) a(0.14f, 0, 0xC0, 0xB3) else c("#EEF9F9")
    val up = acc
    val down = c(if (dark) "#E4525C" else "#D35C5F")
    val upFill = up
    val downFill = down
    val upSoft = if (dark) a(0.14f, 0, 0xC0, 0xB3) else c("#EDF9F9")
    val downSoft = if (dark) a(0.14f, 228, 82, 92) else c("#FBF1F2")
    val link = upFill
    val black = c(if (dark) "#F5F6F8" else "#0D0E0F")
    val onBlack = c(if (dark) "#0D0E10" else "#FFFFFF")
    val card2 = c(if (dark) "#22232A" else "#0D0E0F")
    val accOnCard2 = c(if (dark) "#00C0B3" else "#61D4CF")
    /**
     * Tokens declared without a value are filled in init. Kotlin runs property initializers and
     * init blocks in declaration order. Every token with an initializer sits above init, so those
     * tokens are ready by the time the aliases read them. Moving init higher would make it read
     * zeros.
     */
    val glass: Int
    val glass2: Int
    var glassLine = 0
        private set
    var glassHi = 0
        private set
    var glassRim = 0
        private set
    var glassShade = 0
        private set
    val hair: Int
    val field: Int
    var fieldLine = 0
        private set
    val trough: Int
    val key: Int
    var keyLine = 0
        private set
    val press: Int
    val discA: Int
    val discB: Int
    var discLine = 0
        private set
    var discShade = 0
        private set
    val track: Int
    val dots: Int
    /**
     * The logo reds take no dark or light branch, so they are the same in both themes.
     */
    val logoRed = c("#F90304")
    val logoRedMid = c("#C80000")
    val sweepMid: Int
    val sweepHead: Int
    val okMid: Int
    val okHead: Int
    val okNode: Int
    var glowAlpha = 0f
        private set
    val buyA: Int
    val buyB: Int
    var buyGlow = 0
        private set
    val ctaRedA: Int
    val ctaRedB: Int
    var ctaRedGlow = 0
        private set
    val greenText: Int
    val greenBg: Int
    val greenLine: Int
    val redText: Int
    val redLine: Int
    val redBg: Int
    val sellBg: Int
    val ice: Int
    val iceBg: Int
    val iceMid: Int
    val warnText: Int
    val warnBg: Int
    val warnLine: Int
    val toman: Int

    val nav: Int
    val navIcon: Int
    val navText: Int
    val navLine: Int
    val orbFace: Int
    val orbRest: Int
    val scrim: Int

    // ── roles (short names) ──
    val card: Int
    val well: Int
    val soft: Int
    val line: Int
    val line2: Int
    val green: Int
    val green2: Int
    val greenSoft: Int
    val red: Int
    val redSoft: Int
    val amber: Int
    val amberText: Int
    val amberSoft: Int
    val amberLine: Int
    val slate: Int

    init {
        bgHi = bg; bgMid = bg; ground = intArrayOf(bgHi, bgMid, bgMid)
        glass = bg2; glass2 = fill2
        hair = c(if (dark) "#202127" else "#EDEDF1")
        discA = glass; discB = discA
        track = glass2; dots = track
        field = fill
        trough = field; key = trough
        // In light mode the alpha is 0.06 × 255 + 0.5 = 15.8, which truncates to 15. The dark
        // overlay is white at 0.07, which gives an alpha of 18.
        press = if (dark) a(0.07f, 255, 255, 255) else a(0.06f, 0x12, 0x14, 0x1A)
        sweepMid = acc; sweepHead = acc
        okMid = acc; okHead = acc; okNode = acc
        buyA = okNode; buyB = buyA
        ctaRedA = buyB; ctaRedB = ctaRedA
        greenText = up; greenBg = upSoft; greenLine = if (dark) a(0.34f, 0, 0xC0, 0xB3) else a(0.34f, 86, 189, 179)
        redText = down; redLine = if (dark) a(0.40f, 228, 82, 92) else a(0.34f, 211, 92, 95)
        redBg = downSoft; sellBg = down
        ice = c(if (dark) "#7FB2FF" else "#1D5FB4")
        iceBg = if (dark) a(0.13f, 127, 178, 255) else a(0.09f, 29, 95, 180)
        iceMid = c(if (dark) "#3D7DD0" else "#5B93DA")
        warnText = c(if (dark) "#F2B53C" else "#8A5A00")
        // The amber tint is 242, 181, 60 in both modes. Only the alpha differs: 28 in dark and 36
        // in light.
        warnBg = a(if (dark) 0.11f else 0.14f, 242, 181, 60)
        warnLine = if (dark) a(0.30f, 242, 181, 60) else a(0.38f, 201, 138, 18)
        toman = ink2
        nav     = c(if (dark) "#131418" else "#FAFAFC")
        navIcon = c(if (dark) "#5E5F66" else "#B9BCC1")
        navText = c(if (dark) "#7A7B80" else "#B3B3B5")
        navLine = hair
        orbFace = discB
        orbRest = dots
        scrim   = if (dark) a(0.62f, 0, 0, 0) else a(0.42f, 0x0F, 0x10, 0x14)

        // Short names, each an alias of a token above.
        card = orbFace
        well = key
        // soft follows orbRest, dots, track and glass2, so it equals fill2. line2 and slate below
        // therefore equal fill2 as well.
        soft = orbRest
        // line is navLine, which is hair, so it takes the hair colour parsed in init.
        line = navLine
        line2 = soft
        green = greenText
        green2 = green
        greenSoft = greenBg
        red = redText
        redSoft = redBg
        amber = warnText
        amberText = amber
        amberSoft = warnBg
        amberLine = warnLine
        slate = line2
    }

    /** Brand colour for a coin ticker, or [mut] for an unknown one. */
    fun coin(code: String): Int = when (code.uppercase()) {
        "USDT" -> c("#26A17B");  "BTC" -> c("#F7931A");   "ETH" -> c("#627EEA")
        "BNB" -> c("#F3BA2F");   "TRX" -> c("#EF0027");   "SOL" -> c("#66F9A1")
        "TON" -> c("#0098EA");   "NOT" -> c(if (dark) "#B9C2D0" else "#3A4353")
        "DOGE" -> c("#C3A634");  "XRP" -> c(if (dark) "#8A94A3" else "#23292F")
        "ADA" -> c(if (dark) "#4A7FD0" else  "#0D1E30")
        "SHIB" -> c("#F00500");  "PI" -> c("#8B4CB8")
        "GRAM" -> c("#0098EA");  "PSV" -> c("#FECC00")
        "UUSD" -> c("#00C4CA");  "BABYDOGE" -> c("#E39B2D")
        else -> mut
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse. Every call
     * here passes a fixed literal in #RRGGBB form.
     */
    private fun c(h: String) = Color.parseColor(h)
    /** An ARGB colour with [alpha] given as a fraction, rounded to the nearest step of 255. */
    private fun a(alpha: Float, r: Int, g: Int, b: Int) = Color.argb((alpha * 255f + 0.5f).toInt(), r, g, b)

    /**
     * Traced through the branches, corner gives 24 → 10, 15 → 6, 9 → 5, 120 → 120 and 4 → 4. The
     * first matching branch wins, so the thresholds must stay in descending order.
     */
    companion object {
        /** Snaps a corner radius to a few fixed sizes; 100 and above, and anything under 8, are kept. */
        fun corner(asked: Float) = when { asked >= 100 -> asked; asked >= 20 -> 10f; asked >= 13 -> 6f; asked >= 8 -> 5f; else -> asked }
    }
}
