/*
 * Fills a centered column with a small caption and a large value: a fixed caption for legal
 * accounts, the purchase level when it is at least 1, or a muted dash with a warning line
 * otherwise.
 */
package com.calnetec.app.screens

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

/** ستونِ میانیِ صفحهٔ سقف‌ها: سقف یا سطحِ خرید. */
internal class LimitsMid(
    private val legal: Boolean,
    private val look: Look,
    private val level: Long,
) : (LinearLayout) -> Unit {

    override fun invoke(c: LinearLayout) {
        c.gravity = Gravity.CENTER_HORIZONTAL
        // legal is checked first, so a legal account never shows its level.
        if (legal) {
            c.text("سقف خرید", 12f, look.mut, false, false, true) { maxLines = 1 }
            Kit.fit(c.text("حساب حقوقی", 19f, look.ink, true, false, true) { maxLines = 1 }, 13f)
        } else if (level >= 1) {
            c.text("سطح خرید", 12f, look.mut, false, false, true) { maxLines = 1 }
            c.text(level.toString(), 54f, look.ink, true, false, true) {
                // Dip units keep the number's size independent of the system font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54f)
                setLineSpacing(0f, 1f)
                // Keeps the digits of a multi-digit level in left-to-right order.
                textDirection = View.TEXT_DIRECTION_LTR
                maxLines = 1
            }
        } else {
            c.text("سطح خرید", 12f, look.mut, false, false, true) { maxLines = 1 }
            c.text("—", 44f, look.mut, true, false, true) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
                setLineSpacing(0f, 1f)
                maxLines = 1
            }
            // Only this branch adds a third line, in the warning color, covering a level of zero
            // or below.
            c.text("احراز نشده", 12f, look.warnText, true, false, true) { maxLines = 1 }
        }
    }
}
