/*
 * A second layout callback that does nothing with its column.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

internal object ColumnNoOpSecond : (LinearLayout) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") column: LinearLayout) = Unit
}
