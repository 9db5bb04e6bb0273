/*
 * Click handler that ignores the clicked view and passes s to Security.leaveCodes.
 */
package com.calnetec.app.screens

import android.view.View

class CodesLeaveAction(private val s: Screen) : (View) -> Unit {
    override fun invoke(x: View) = Security.leaveCodes(s)
}
