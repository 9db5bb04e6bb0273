/*
 * Styles a value TextView. Gravity END and unscaled line spacing are always applied, and LTR
 * direction is forced in one case.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.widget.TextView

internal class KvRtlText(
    private val ltr: Boolean,
    private val v: String,
) : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        if (ltr) {
            // This check runs only when ltr is true, and only characters in the range 0x0600 to
            // 0x06FF count.
            val hasAr = v.any { it.code in 0x0600..0x06FF }
            // بلا حروف عربية: اتجاه النص LTR
            if (!hasAr) t.textDirection = android.view.View.TEXT_DIRECTION_LTR
        }
        t.gravity = Gravity.END
        t.setLineSpacing(0f, 1.0f)
    }
}
