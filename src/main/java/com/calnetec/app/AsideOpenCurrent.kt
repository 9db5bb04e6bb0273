package com.calnetec.app

// Reopens the current page without pushing it.
internal class AsideOpenCurrent(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // current is read at invoke time, so it follows later page changes.
        activity.open(activity.current, false)
    }
}
