package com.calnetec.app.screens

import android.view.View

/** Page — back to home. */
internal class KycPageBack(private val s: Screen) : (View) -> Unit {
    /**
     * Uses act.reset, not s.go, so the target is always /panel.
     */
    override fun invoke(v: View) { s.act.reset("/panel") }
}
