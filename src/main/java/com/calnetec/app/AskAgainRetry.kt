/*
 * Drops any pending waiter callback from the UI handler before asking again.
 */
package com.calnetec.app

internal class AskAgainRetry(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.ui.removeCallbacks(activity.waiter)
        activity.askAgain()
    }
}
