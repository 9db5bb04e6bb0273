/*
 * Scroll view that SheetPanel uses for sheet bodies, clamping the height spec it passes up.
 */
package com.calnetec.app

import android.content.Context
import android.widget.ScrollView

// Scroll view whose height is capped at 62% of the screen height.
class SheetScroll internal constructor(context: Context) : ScrollView(context) {
    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val max = (resources.displayMetrics.heightPixels * 0.62f).toInt()
        val h =
            if (MeasureSpec.getMode(hSpec) != MeasureSpec.UNSPECIFIED) {
                MeasureSpec.getSize(hSpec).coerceAtMost(max)
            } else {
                max
            }
        // On a 2000 px screen max is 1240, so an EXACTLY 1500 spec becomes AT_MOST 1240, letting
        // shorter content wrap.
        super.onMeasure(wSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST))
    }
}
