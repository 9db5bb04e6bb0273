/*
 * Click handler that navigates the screen to "/panel/kyc", ignoring the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

class OpenKycClick(private val screen: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.go("/panel/kyc")
    }
}
