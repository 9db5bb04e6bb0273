/*
 * Click handler that passes the url fixed at construction to the activity's outside.
 */
package com.calnetec.app

import android.view.View

internal class MustUpdateOpenUrl(private val activity: MainActivity, private val url: String) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.outside(url)
    }
}
