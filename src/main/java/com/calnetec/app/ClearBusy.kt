/*
 * Callback that ends the busy state of a pressed view, if given.
 */
package com.calnetec.app

import android.widget.TextView
import com.calnetec.app.ui.busy

internal class ClearBusy(
    private val pressed: TextView?,
) : () -> Unit {
    override fun invoke() {
        pressed?.busy(false)
    }
}
