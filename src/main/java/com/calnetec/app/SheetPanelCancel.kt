/*
 * Cancel action that only calls the activity's closeOver.
 */
package com.calnetec.app

internal class SheetPanelCancel(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.closeOver()
    }
}
