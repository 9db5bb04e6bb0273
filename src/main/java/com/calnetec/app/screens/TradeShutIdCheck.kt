package com.calnetec.app.screens

import android.view.View

/** دکمهٔ احراز هویت: رفتن به صفحهٔ kyc. */
internal class TradeShutIdCheck(private val s: Screen) : (View) -> Unit {
    /**
     * Uses go with the kyc route, not reset like the home button.
     */
    override fun invoke(it: View) { s.go("/panel/kyc") }
}
