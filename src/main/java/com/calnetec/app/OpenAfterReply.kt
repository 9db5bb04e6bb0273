/*
 * Clears busy and calls calmDown before answer, so the reply is handled with the busy state
 * already reset.
 */
package com.calnetec.app

import com.calnetec.app.core.Reply

internal class OpenAfterReply(
    private val activity: MainActivity,
    private val reply: Reply,
    private val path: String,
    private val push: Boolean,
) : () -> Unit {
    override fun invoke() {
        activity.busy = false
        activity.calmDown()
        activity.answer(reply, path, push)
    }
}
