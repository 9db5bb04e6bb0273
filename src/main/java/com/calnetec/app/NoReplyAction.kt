/*
 * Callback that passes trouble a code-0 failure with a fixed message and a callback that reruns
 * start.
 */
package com.calnetec.app

import com.calnetec.app.core.Reply

internal class NoReplyAction(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.trouble(
            Reply.Fail(0, "پاسخ سرور خوانده نشد. چند لحظه بعد دوباره تلاش کنید."),
            RestartAfterNoReply(activity),
        )
    }
}
