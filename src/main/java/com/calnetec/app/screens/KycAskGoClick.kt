package com.calnetec.app.screens

import android.view.View

/** Ask — navigate to the chosen route. */
internal class KycAskGoClick(private val s: Screen, private val to: String) : (View) -> Unit {
    /**
     * The route string is passed to go unchanged and is not checked.
     */
    override fun invoke(it: View) { s.go(to) }
}
