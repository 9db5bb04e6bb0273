package com.calnetec.app.screens

/**
 * Back to the identity desk from a closed phase. Click handler for
 * the "بازگشت به احراز هویت" button on the closed dock.
 */
class BackToKycClick(private val screen: Screen) : (android.view.View) -> Unit {
    /**
     * Same target path as the closed dock button; keep both in step.
     */
    override fun invoke(it: android.view.View) { screen.act.backTo("/panel/kyc") }
}
