/*
 * After the user confirms the erase prompt, Legal.forget runs on screen and then the legal panel
 * path is opened.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity

internal class IntroForget(
    private val act: MainActivity,
    private val screen: Screen,
) : () -> Unit {

    override fun invoke() {
        act.ask("هر چه نوشته‌اید و عکس‌هایی که گرفته‌اید از گوشی پاک می‌شود.", "پاک کردن", true) {
            Legal.forget(screen)
            act.open("/panel/legal", false)
        }
    }
}
