/*
 * Click handler for the retry button that calls the activity's tryAgain.
 */
package com.calnetec.app

import android.view.View

internal class RetryClick(
    private val activity: MainActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.tryAgain()
    }
}
