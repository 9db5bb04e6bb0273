/*
 * A TextView callback with an empty body, so applying it changes nothing.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object TextEmpty : (TextView) -> Unit {
    override fun invoke(it: TextView) = Unit
}
