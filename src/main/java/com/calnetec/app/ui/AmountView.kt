package com.calnetec.app.ui

import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

// A large figure with its unit, an optional spelled-out line under it
// ([wordLines] 0 leaves it out) and an optional extra line ([withMore]).
class AmountView(ctx: Context, private val wordLines: Int = 2, withMore: Boolean = true) : LinearLayout(ctx) {
    private val big = TextView(ctx)
    private val words = TextView(ctx)
    private val more = TextView(ctx)
    private var baseSize = 0f
    private var shown: CharSequence = ""

    /** When set, an empty extra line is taken out of the layout instead of
     *  only being hidden. */
    var moreGone = false
    @JvmName("putMoreGone") fun setMoreGone(v: Boolean) { moreGone = v }

    init {
        orientation = VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL; clipChildren = false
        big.typeface = Kit.bold
        big.textDirection = View.TEXT_DIRECTION_RTL
        big.letterSpacing = -0.015f
        big.isFocusable = true; big.maxLines = 1
        big.setTextColor(Kit.look.ink ); big.gravity = Gravity.CENTER
        big.includeFontPadding = false
        big.setFontFeatureSettings("tnum")
        // The figure is added before size() is called, because size() casts its layoutParams to
        // LinearLayout.LayoutParams and would fail on a view with none.
        addView(big, LayoutParams(-1, -2)); size(46f)
        for (t in listOf(words, more)) { t.typeface = Kit.regular; t.gravity = Gravity.CENTER; t.includeFontPadding = false ; t.textDirection = View.TEXT_DIRECTION_RTL; t.setLineSpacing(0f, 1f) }
        words.setTextColor(Kit.look.ink2)
        if (wordLines > 0) Kit.fitLines(words, wordLines, 13f, 9.5f)
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        more.setTextColor(Kit.look.ink2); more.typeface = Kit.bold; more.maxLines = 1
        Kit.fit(more, 10f)
        if (wordLines > 0) addView(words, LayoutParams(-1, -2).apply { topMargin = Kit.dp(ctx, 2) })
        if (withMore) addView(more, LayoutParams(-1, -2).apply { topMargin = Kit.dp(ctx, 2) })
    }

    /** Sets the figure's size in dp and pulls in the font's empty space above
     *  the digits and below the baseline with negative margins. */
    fun size(dp: Float) {
        big.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp)
        // Kept in pixels, so fitBig can always shrink from, and return to, the size set here
        // rather than a size it shrank to earlier.
        baseSize = big.textSize
        val fm = big.paint.fontMetricsInt
        val r = Rect(); big.paint.getTextBounds("0", 0, 1, r)
        // The empty band between the font's ascent and the top of a "0"; only the part beyond 8dp
        // above and 11dp below becomes a negative margin.
        val top = -fm.ascent - r.height()
        val bottom = fm.descent
        val lp = big.layoutParams as LayoutParams
        // coerceAtLeast(0) means a font with less spare space than that never gets a positive
        // margin.
        lp.topMargin = -(top - Kit.dp(context, 8)).coerceAtLeast(0)
        lp.bottomMargin = -(bottom - Kit.dp(context, 11)).coerceAtLeast(0)
    }

    fun show(figure: String, unit: String, inWords: String = "", moreLine: CharSequence = "") {
        val num = figure.ifEmpty { "0" }
        val s = SpannableString("$num $unit")
        val numEnd = num.length
        // The placeholder "0" shown for an empty figure is muted.
        if (figure.isEmpty())
            s.setSpan(ForegroundColorSpan(Kit.look.mut ), 0, numEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The unit is set smaller and lighter so the digits carry the line.
        s.setSpan(RelativeSizeSpan(0.33f), numEnd, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(ForegroundColorSpan(Kit.look.ink2 ), numEnd, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(FaceSpan(Kit.regular), numEnd, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        shown = s
        // This runs before the text is set, measuring the new spans in shown rather than the old
        // text.
        fitBig()
        big.text = s
        big.contentDescription = "$num $unit" + (if (inWords.isNotEmpty()) "\u060c $inWords" else "")
        // INVISIBLE keeps the line's height, so the figure does not jump when the words come and
        // go.
        words.text = inWords; words.visibility = if (inWords.isEmpty()) View.INVISIBLE else View.VISIBLE
        more.text = moreLine
        more.visibility = if (moreLine.isEmpty()) { if (moreGone) View.GONE else View.INVISIBLE } else View.VISIBLE
    }

    // Shrinks the figure only when it overruns the available width.
    private fun fitBig() {
        // Before the first layout the width is 0, so the figure keeps baseSize until onSizeChanged
        // refits it.
        val room = big.width - big.paddingLeft - big.paddingRight
        big.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            if (room > 0) Kit.fitSize(big, shown, baseSize, 22f, room) else baseSize)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        // Posted so the refit runs after this layout pass, once the figure's width reflects the
        // new size.
        if (w != ow && shown.isNotEmpty()) post { fitBig() }
    }
}
