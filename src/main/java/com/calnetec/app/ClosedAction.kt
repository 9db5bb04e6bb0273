/*
 * Callback that forwards to the activity's closed handler when run.
 */
package com.calnetec.app

internal class ClosedAction(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.closed()
    }
}
