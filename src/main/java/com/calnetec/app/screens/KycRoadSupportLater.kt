/*
 * No-argument callback that opens app:support, the same target as KycRoadSupport.
 */
package com.calnetec.app.screens

private class KycRoadSupportLater(private val s: Screen) : () -> Unit {
    override fun invoke() {
        s.act.open("app:support")
    }
}
