/*
 * Keeps the account-level title to one line.
 */
package com.calnetec.app.screens

import android.widget.TextView

object DashHomeWordsTitle : (TextView) -> Unit {
    override fun invoke(it: TextView) { it.maxLines = 1 }
}
