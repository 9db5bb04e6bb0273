/*
 * Builds a layout filler that adds one line-style button to the given layout; tapping it opens the
 * account's purchase limits.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal fun LegalApprovedDock(s: Screen): (LinearLayout) -> Unit = { f ->
    f.button(
        "سقف\u200cهای خرید این حساب",
        Btn.LINE, "level",
        onClick = LegalApprovedLimitsClick(s)
    )
}
