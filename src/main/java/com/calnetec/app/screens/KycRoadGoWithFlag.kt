/*
 * Click handler that reads onlyVideo on each click: set opens video, otherwise documents.
 */
package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref

private class KycRoadGoWithFlag(private val s: Screen, private val onlyVideo: Ref.BooleanRef) : (View) -> Unit {
    override fun invoke(it: View) {
        s.go(if (onlyVideo.element) "/panel/kyc/video" else "/panel/kyc/docs")
    }
}
