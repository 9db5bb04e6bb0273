/*
 * Click listener that calls stage.act.open with the given box and false.
 */
package com.calnetec.app.screens

import android.view.View

internal class OpenBoxAction(private val stage: Screen, private val box: String) : (View) -> Unit {
    override fun invoke(it: View) {
        stage.act.open(box, false)
    }
}
