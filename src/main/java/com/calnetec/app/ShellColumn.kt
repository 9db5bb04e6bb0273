/*
 * Column setup callback with an empty body; the layout stays unchanged.
 */
package com.calnetec.app

import android.widget.LinearLayout

internal object ShellColumn : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
    }
}
