/*
 * Click handler that only calls the activity's closeOver and never runs a confirm action.
 */
package com.calnetec.app

import android.view.View

internal class AskPanelCancel(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(it: View) { activity.closeOver() }
}
