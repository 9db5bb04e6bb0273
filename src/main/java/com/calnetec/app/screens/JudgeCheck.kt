package com.calnetec.app.screens

import android.view.View

/** Accept: marks the side's draft as seen, then moves on. */
internal class JudgeCheck(
    private val of: Pictures.Of,
    private val name: String,
    private val good: () -> Unit,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Seen is set before good runs, so the next step already sees it.
        Drafts.of(of.slot(name))["seen"] = "1"
        good()
    }
}
