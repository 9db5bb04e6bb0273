/*
 * Keeps the subtitle to one line and adds a top padding of Kit.dp(c, 3) above it.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class AssetLineWhoSubStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.maxLines = 1
        tv.setPadding(0, Kit.dp(c, 3), 0, 0)
    }
}
