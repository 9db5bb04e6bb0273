/*
 * Click handler that navigates to the withdrawal page for the asset code and leaves the clicked
 * view unused.
 */
package com.calnetec.app.screens

import android.view.View

internal class GoWithdraw(private val screen: Screen, private val code: String) : (View) -> Unit {
    override fun invoke(v: View) {
        screen.go("/panel/coins/withdraw?asset=$code")
    }
}
