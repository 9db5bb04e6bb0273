/*
 * Text style that lays the pager label out left to right, even inside a right-to-left layout.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal object HistoryPageLabelStyle : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.layoutDirection = View.LAYOUT_DIRECTION_LTR }
}
