package com.calnetec.app

import android.view.View

/** The ✕ in a sheet's title row; the tapped view is ignored. */
internal class SheetCloseButtonAction(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(it: View) { activity.closeOver() }
}
