/*
 * Column builder that adds nothing and leaves the given layout untouched.
 */
package com.calnetec.app

import android.widget.LinearLayout

internal object FallbackColumn : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {}
}
