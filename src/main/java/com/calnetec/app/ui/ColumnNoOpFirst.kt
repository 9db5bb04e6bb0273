/*
 * A layout callback that leaves the column it receives unchanged.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

internal object ColumnNoOpFirst : (LinearLayout) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") column: LinearLayout) = Unit
}
