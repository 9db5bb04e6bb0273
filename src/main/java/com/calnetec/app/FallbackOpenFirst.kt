/*
 * Opens the given path through the activity's open, with push set to false.
 */
package com.calnetec.app

internal class FallbackOpenFirst(private val activity: MainActivity, private val path: String) : () -> Unit {
    override fun invoke() {
        activity.open(path, false)
    }
}
