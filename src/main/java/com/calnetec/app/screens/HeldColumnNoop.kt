/*
 * This column configurator deliberately leaves the given layout untouched, for callers that
 * require one.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

internal object HeldColumnNoop : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) = Unit
}
