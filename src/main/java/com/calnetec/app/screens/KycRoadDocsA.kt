/*
 * Click handler that sends the screen to the KYC documents path.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadDocsA(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.go("/panel/kyc/docs")
    }
}
