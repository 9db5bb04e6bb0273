/*
 * Click handler that ignores its view and opens the KYC documents path.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadDocsB(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.go("/panel/kyc/docs")
    }
}
