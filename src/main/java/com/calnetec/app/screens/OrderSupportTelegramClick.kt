/*
 * Click handler that opens Telegram support through More using the screen's activity.
 */
package com.calnetec.app.screens

import android.view.View

internal class OrderSupportTelegramClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        More.telegram(screen.act)
    }
}
