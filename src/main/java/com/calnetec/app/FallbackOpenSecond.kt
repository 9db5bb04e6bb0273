/*
 * Opens the given path through the activity's open, also with push false.
 */
package com.calnetec.app

internal class FallbackOpenSecond(private val activity: MainActivity, private val path: String) : () -> Unit {
    override fun invoke() {
        activity.open(path, false)
    }
}
