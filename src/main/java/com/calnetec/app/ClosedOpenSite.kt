/*
 * Click handler that hands the fixed site address to the activity's outside.
 */
package com.calnetec.app

import android.view.View

internal class ClosedOpenSite(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(it: View) { activity.outside("https://site.example") }
}
