/*
 * Gives a text view 2dp of side padding, 8dp of top padding and no bottom padding.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Form — text padding. */
internal object KycFormPadding : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setPadding(Kit.dp(t.context, 2), Kit.dp(t.context, 8), Kit.dp(t.context, 2), 0)
    }
}
