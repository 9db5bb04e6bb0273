/*
 * Fills a dock with two outline support buttons, Telegram first and then call, each running its
 * action on the screen's activity.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class SupportDock(private val stage: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // Zero width with weight 1.5 sizes this button from the dock's spare width by weight, not
        // by its content.
        dock.button("تلگرام پشتیبانی", Btn.LINE, "chat", onClick = TelegramAction(stage)).layoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
        dock.button("تماس", Btn.LINE, "call", onClick = CallAction(stage))
    }
}
