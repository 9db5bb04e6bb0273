package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Line spacing and side/bottom padding for the message text. */
internal class SaidStyle(private val context: Context,
) : (TextView) -> Unit {
    /**
     * 1.12x line spacing. Padding is 6dp on each side, 12dp below and none above.
     */
    override fun invoke(text: TextView) { text.setLineSpacing(0f, 1.12f)
        text.setPadding(Kit.dp(context, 6), 0, Kit.dp(context, 6), Kit.dp(context, 12)) }
}
