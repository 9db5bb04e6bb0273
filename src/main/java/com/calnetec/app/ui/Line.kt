package com.calnetec.app.ui

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.widget.TextView

/**
 * A heading line made of pieces joined by [DOT] separators.
 *
 * When the pieces do not fit on one line, whole separators are replaced by hard
 * breaks so each line holds whole pieces; everything stays on one line when it fits.
 */
class Line(ctx: Context) : TextView(ctx) {
    /**
     * Set only while the text contains DOT; null means onMeasure leaves the text as it is.
     */
    private var given: CharSequence? = null
    /**
     * Text width the current breaks were worked out for; -1 forces a new flow on the next measure.
     */
    private var room = -1
    private var flowing = false

    /** The text as given, without the breaks added by flowing. */
    val whole: CharSequence get() = given ?: text

    /**
     * A new size changes every piece's width, so the cached room must not match again.
     */
    override fun setTextSize(unit: Int, size: Float) { super.setTextSize(unit, size); room = -1 }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Skipped while flowing, so the flowed copy never replaces the text it came from.
        if (!flowing) { given = if (text != null && text.indexOf(DOT) >= 0) text else null; room = -1 }
        super.setText(text, type)
    }

    override fun onMeasure(w: Int, h: Int) {
        val src = given
        if (src != null && maxLines != 1 && MeasureSpec.getMode(w) != MeasureSpec.UNSPECIFIED) {
            val cap = maxWidth
            // maxWidth wins only when positive and narrower than the offered size. Example:
            // offered 400, maxWidth 300, paddings 16 and 16 give 268.
            val avail = (if (cap in 1 until MeasureSpec.getSize(w)) cap else MeasureSpec.getSize(w)) - compoundPaddingLeft - compoundPaddingRight
            if (avail > 0 && avail != room) {
                room = avail
                val flowed = flow(src, paint, avail)
                // Only re-set when the flowed text differs.
                if (flowed.toString() != text.toString()) {
                    // The flag keeps the override from taking the flowed copy as new given text.
                    flowing = true; setText(flowed); flowing = false
                }
            }
        }
        super.onMeasure(w, h)
    }

    companion object {
        const val DOT = " \u00B7 "

        /**
         * @param room the width available for text; two pixels of it are kept spare.
         */
        fun flow(s: CharSequence, paint: TextPaint, room: Int): CharSequence {
            // Width of one separator between pieces.
            val gap = paint.measureText(" \u00B7 ")
            val limit = room - 2f
            val breaks = ArrayList<Int>()
            var lineW = 0f
            var pieceAt = 0
            // Position of the separator before the current piece on this line, or -1.
            var lastDot = -1
            val n = s.length
            var i = 0
            // The first piece on a line never moves, even if wider than the limit; a later one
            // that would overflow starts a new line at the separator before it. Example: limit
            // 100, gap 10, pieces 40, 40, 30 run 40, 90, then 130 breaks and the new line holds
            // 30.
            fun piece(end: Int) {
                val w = Layout.getDesiredWidth(s, pieceAt, end, paint)
                if (lastDot >= 0 && lineW + gap + w > limit) { breaks.add(lastDot); lineW = w } else lineW += (if (lastDot < 0) 0f else gap) + w
            }
            // Runs up to i == n so the last piece is measured too.
            while (i <= n) {
                val atEnd = i == n
                val isNl = !atEnd && s[i] == '\n'
                // Existing newlines are kept and start a line with nothing measured on it.
                if (atEnd || isNl) {
                    piece(i)
                    if (atEnd) break
                    i++
                    pieceAt = i
                    lastDot = -1
                    lineW = 0f
                    continue
                }
                if (s.startsWith(DOT, i)) {
                    piece(i)
                    lastDot = i
                    // DOT is three characters long.
                    i += 3
                    pieceAt = i
                    continue
                }
                i++
            }
            // With nothing to break, the input itself is returned.
            if (breaks.isEmpty()) return s
            // Replace each chosen separator with a break, back to front so the
            // positions stay valid.
            val out = SpannableStringBuilder(s)
            for (b in breaks.asReversed()) out.replace(b, b + 3, "\n")
            return out
        }
    }
}
