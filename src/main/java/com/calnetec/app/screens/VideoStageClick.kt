package com.calnetec.app.screens

/** Stage video → go(/panel/kyc/video). Click for "رفتن به ضبط ویدئو". */
class VideoStageClick(private val stage: Screen) : (android.view.View) -> Unit {
    /**
     * Plain navigation, offered only when no photo of the kind is taken.
     */
    override fun invoke(it: android.view.View) { stage.go("/panel/kyc/video") }
}
