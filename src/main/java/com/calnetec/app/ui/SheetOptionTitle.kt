/*
 * For a title with no characters in the range 0x0600 to 0x06FF, forces LTR direction and END
 * gravity. Any other title leaves the view untouched.
 */
package com.calnetec.app.ui

import android.view.Gravity
import android.view.View
import android.widget.TextView

internal class SheetOptionTitle(
    private val option: Option,
) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        val hasAr = option.title.any { it.code in 0x0600..0x06FF }
        // عنوان بلا حروف عربية: اتجاه LTR
        if (!hasAr) {
            tv.textDirection = View.TEXT_DIRECTION_LTR
            tv.gravity = Gravity.END
        }
    }
}
