/*
 * TextView styler that adds a small left padding taken from Kit.dp.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

internal class WalletTextIndent(private val context: Context) : (TextView) -> Unit {

    override fun invoke(text: TextView) {
        // setPadding takes an absolute left value, so the gap stays on the left even in
        // right-to-left layouts.
        text.setPadding(Kit.dp(context, 2), 0, 0, 0)
    }
}
