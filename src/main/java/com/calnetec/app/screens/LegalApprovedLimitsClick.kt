/*
 * Returns a click handler that sends the screen to the "/panel/limits" path.
 */
package com.calnetec.app.screens

import android.view.View

internal fun LegalApprovedLimitsClick(s: Screen): (View) -> Unit = {
    s.go("/panel/limits")
}
