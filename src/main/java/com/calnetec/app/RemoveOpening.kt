/*
 * Detaches the opening view from its parent, doing nothing without a ViewGroup parent.
 */
package com.calnetec.app

import android.view.ViewGroup
import com.calnetec.app.ui.Opening

internal class RemoveOpening(
    private val opening: Opening,
) : () -> Unit {
    override fun invoke() {
        (opening.parent as? ViewGroup)?.removeView(opening)
    }
}
