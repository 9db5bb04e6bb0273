/*
 * Styles a TextView with line spacing of 1.12 times normal, 8dp padding on each side, 2dp on top
 * and none at the bottom.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class WalletOutStateTextStyle(
    private val c: Context,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.12f)
        it.setPadding(Kit.dp(c, 8), Kit.dp(c, 2), Kit.dp(c, 8), 0)
    }
}
