/*
 * Click handler: closeOver runs before onYes, so the confirmed action starts only after closing.
 */
package com.calnetec.app

import android.view.View

internal class AskPanelConfirm(private val activity: MainActivity, private val onYes: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.closeOver()
        onYes()
    }
}
