/*
 * Restart callback given with failure replies; it just calls the activity's start.
 */
package com.calnetec.app

internal class RestartAfterFail(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.start()
    }
}
