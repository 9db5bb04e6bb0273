/*
 * A text view callback that does nothing with the view it receives.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object CapTextNoOp : (TextView) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: TextView) = Unit
}
