/*
 * Adds a muted 12.5sp single-line label whose wording switches between coin value and all-asset
 * value according to coinsOnly. The created view is discarded.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

internal class HeldRowLabel(private val coinsOnly: Boolean, private val look: Look) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) = text(
        it,
        if (coinsOnly) "ارزش تقریبی ارزها" else "ارزش تقریبی همه\u0654 دارایی\u200cها",
        12.5f,
        look.mut,
        configure = HeldRowTextSingleLine,
    ).let { _ -> }
}
