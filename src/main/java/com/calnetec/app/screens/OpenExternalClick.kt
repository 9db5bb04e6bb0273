/*
 * Click handler that asks the activity's site method to open panel/kyc/video.
 */
package com.calnetec.app.screens

import android.view.View

import com.calnetec.app.MainActivity

internal class OpenExternalClick(
    private val act: MainActivity,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        act.site("panel/kyc/video")
    }
}
