package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Line spacing and padding of the camera screen's pill text. */
internal class CameraPillStyle(private val c: Context) : (TextView) -> Unit {
    /**
     * Line height 1.1×; 8dp sides, 10dp top, no bottom padding.
     */
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.1F); it.setPadding(Kit.dp(c, 8), Kit.dp(c, 10), Kit.dp(c, 8), 0)
    }
}
