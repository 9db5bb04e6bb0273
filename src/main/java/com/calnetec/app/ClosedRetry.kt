/*
 * Click handler that only calls the activity's tryAgain and ignores the clicked view.
 */
package com.calnetec.app

import android.view.View

internal class ClosedRetry(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(it: View) { activity.tryAgain() }
}
