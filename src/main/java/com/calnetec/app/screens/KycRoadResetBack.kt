package com.calnetec.app.screens

import android.view.View

// ── شروع دوباره از مسیر برگشت ──
private class KycRoadResetBack(private val s: Screen, private val back: Kyc.Back) : (View) -> Unit {
    /**
     * Uses the path carried by back, not a fixed route.
     */
    override fun invoke(it: View) {
        s.act.reset(back.path)
    }
}
