/*
 * Click handler that sends the held Screen to the KYC path and ignores the view.
 */
package com.calnetec.app.screens

import android.view.View

internal class LimitsKycClick(private val s: Screen) : (View) -> Unit {
    override fun invoke(view: View) {
        s.go("/panel/kyc")
    }
}
