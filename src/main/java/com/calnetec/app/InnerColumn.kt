/*
 * Column setup callback that does nothing to the given layout.
 */
package com.calnetec.app

import android.widget.LinearLayout

internal object InnerColumn : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
    }
}
