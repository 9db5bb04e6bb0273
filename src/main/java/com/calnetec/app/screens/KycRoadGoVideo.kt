/*
 * Click handler that navigates the screen to the KYC video path.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadGoVideo(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.go("/panel/kyc/video")
    }
}
