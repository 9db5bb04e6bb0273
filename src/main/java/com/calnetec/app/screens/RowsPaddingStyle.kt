/*
 * Text style that adds 10dp of padding above and below, converted to pixels with Kit.dp, and no
 * horizontal padding.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Kit

internal object RowsPaddingStyle : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setPadding(0, Kit.dp(text.context, 10), 0, Kit.dp(text.context, 10))
    }
}
