/*
 * Click handler whose only action is calling closeOver on the activity.
 */
package com.calnetec.app

import android.view.View

internal class UnsurePanelClose(
    private val activity: MainActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.closeOver()
    }

}
