package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Line spacing and padding for the instruction text. */
internal class CameraTextStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.setLineSpacing(0f, 1.12f)
        // 8 dp at both sides, 4 dp on top, nothing below.
        text.setPadding(Kit.dp(c, 8), Kit.dp(c, 4), Kit.dp(c, 8), 0)
    }
}
