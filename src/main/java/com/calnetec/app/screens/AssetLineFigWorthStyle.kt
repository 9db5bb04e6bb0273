/*
 * Styles the worth line as one start-aligned line with a top padding of Kit.dp(c, 3), so it sits
 * just under the balance.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.calnetec.app.ui.Kit

class AssetLineFigWorthStyle(private val c: Context, private val worth: String) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.maxLines = 1
        tv.gravity = Gravity.START
        tv.setPadding(0, Kit.dp(c, 3), 0, 0)
        // An empty worth sets the view to GONE, so it takes no space in the column.
        if (worth.isEmpty()) tv.visibility = View.GONE
    }
}
