/*
 * Keeps the balance text on a single line, aligned to the start edge.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.TextView

object AssetLineFigTextStyle : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.maxLines = 1
        tv.gravity = Gravity.START
    }
}
