/*
 * Click handler that resets navigation to /panel/buy, ignoring the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

internal class KycVerifiedOnly11(private val s: Screen) : Function1<View, Unit> {
    override fun invoke(it: View) { s.act.reset("/panel/buy") }
}
