/*
 * Pads a text view by 8 dp left, 2 dp top, 8 dp right and 0 at the bottom. Each value goes through
 * Kit.dp with the view's own context, so the pixel sizes follow that context.
 */
package com.calnetec.app.screens

import android.widget.TextView

import com.calnetec.app.ui.Kit

internal object LegalApprovedPadding : (TextView) -> Unit {
    override fun invoke(plain: TextView) {
        plain.setPadding(
            Kit.dp(
                plain.getContext(),
                8
            ),
            Kit.dp(
                plain.getContext(),
                2
            ),
            Kit.dp(plain.getContext(), 8),
            0)
    }
}
