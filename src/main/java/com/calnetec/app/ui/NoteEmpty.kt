/*
 * A TextView callback whose body does nothing, so the view is left unchanged.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object NoteEmpty : (TextView) -> Unit {
    override fun invoke(t: TextView) = Unit
}
