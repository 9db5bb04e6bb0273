/*
 * Stateless TextView block that limits the view to one line; StandsCoinRow applies it to the coin
 * name.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object NameSingleLine : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.maxLines = 1
    }
}
