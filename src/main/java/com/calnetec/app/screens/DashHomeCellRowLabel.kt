/*
 * Keeps the code label in the tile header to one line.
 */
package com.calnetec.app.screens

import android.widget.TextView

object DashHomeCellRowLabel : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.maxLines = 1 }
}
