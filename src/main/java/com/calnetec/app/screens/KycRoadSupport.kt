/*
 * No-argument callback that opens the app:support target through the screen's act.
 */
package com.calnetec.app.screens

private class KycRoadSupport(private val s: Screen) : () -> Unit {
    override fun invoke() {
        s.act.open("app:support")
    }
}
