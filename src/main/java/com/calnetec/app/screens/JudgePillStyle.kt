package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Line spacing and padding of the judge screen's pill text. */
internal class JudgePillStyle(private val c: Context) : (TextView) -> Unit {
    /**
     * Line height 1.12×; 8dp sides, 4dp top, no bottom padding.
     */
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.12F); it.setPadding(Kit.dp(c, 8), Kit.dp(c, 4), Kit.dp(c, 8), 0) }
}
