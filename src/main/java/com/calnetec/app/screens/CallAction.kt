/*
 * Click listener that passes the screen's act to More.call on any tap.
 */
package com.calnetec.app.screens

import android.view.View

internal class CallAction(private val stage: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        More.call(stage.act)
    }
}
