/*
 * Click handler that asks the screen's act to go back to the "/panel/coins" route.
 */
package com.calnetec.app.screens

internal class BackToCoinsAction(private val screen: Screen) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        screen.act.backTo("/panel/coins")
    }
}
