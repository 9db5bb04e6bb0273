/*
 * Click handler that reopens the screen's own path through act.open with false.
 */
package com.calnetec.app.screens

import android.view.View

private class KycRoadOpenPath(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        s.act.open(s.path, false)
    }
}
