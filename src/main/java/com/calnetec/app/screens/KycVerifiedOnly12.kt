/*
 * Click handler that calls s.go with /panel/cards, ignoring the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

internal class KycVerifiedOnly12(private val s: Screen) : Function1<View, Unit> {
    override fun invoke(it: View) { s.go("/panel/cards") }
}
