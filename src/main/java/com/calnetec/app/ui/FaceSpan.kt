package com.calnetec.app.ui

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** A span that sets its typeface for both drawing and measuring. */
class FaceSpan(private val face: Typeface) : MetricAffectingSpan() {
    /**
     * Setting the face when measuring as well keeps measured widths in line with the drawn glyphs.
     */
    override fun updateDrawState(p: TextPaint) { p.typeface = face }
    override fun updateMeasureState(p: TextPaint) { p.typeface = face }
}
