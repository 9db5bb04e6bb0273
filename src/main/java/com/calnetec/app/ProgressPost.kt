/*
 * Wraps a progress callback so each value is delivered via activity.ui.post.
 */
package com.calnetec.app

internal class ProgressPost(
    private val activity: MainActivity,
    private val progress: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        activity.ui.post { progress(it) }
    }
}
