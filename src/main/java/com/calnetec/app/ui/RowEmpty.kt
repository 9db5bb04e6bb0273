/*
 * A LinearLayout callback that adds nothing and leaves the layout untouched.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

internal object RowEmpty : (LinearLayout) -> Unit {
    override fun invoke(sheet: LinearLayout) = Unit
}
