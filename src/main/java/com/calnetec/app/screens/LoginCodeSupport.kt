/*
 * Opens the app:support destination through the screen's act.
 */
package com.calnetec.app.screens

class LoginCodeSupport(private val stage: Screen) : () -> Unit {
    override fun invoke() {
        stage.act.open("app:support")
    }
}
