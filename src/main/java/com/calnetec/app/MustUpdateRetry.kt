/*
 * Retry action for the update screen; it only calls the activity's tryAgain.
 */
package com.calnetec.app

internal class MustUpdateRetry(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.tryAgain()
    }
}
