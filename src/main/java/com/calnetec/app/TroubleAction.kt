/*
 * Shows reply through trouble with a start-calling callback; reply must be a Reply.Fail or the
 * cast throws.
 */
package com.calnetec.app

import com.calnetec.app.core.Reply

internal class TroubleAction(
    private val activity: MainActivity,
    private val reply: Reply,
) : () -> Unit {
    override fun invoke() {
        activity.trouble(reply as Reply.Fail, RestartAfterFail(activity))
    }
}
