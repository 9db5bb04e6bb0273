/*
 * Callback given to sheet builders that calls the activity's closeOver.
 */
package com.calnetec.app

internal class SheetCloseAction(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.closeOver()
    }
}
