/*
 * Restart callback paired with the no-reply failure; it calls the activity's start.
 */
package com.calnetec.app

internal class RestartAfterNoReply(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.start()
    }
}
