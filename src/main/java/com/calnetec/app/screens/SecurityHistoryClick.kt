/*
 * Click handler that navigates the screen to the sign-in history route.
 */
package com.calnetec.app.screens

import android.view.View

/** Opens the sign-in history. */
internal class SecurityHistoryClick(private val screen: Screen) : Function1<View, Unit> {
    override fun invoke(it: View) { screen.go("/panel/security/history") }
}
