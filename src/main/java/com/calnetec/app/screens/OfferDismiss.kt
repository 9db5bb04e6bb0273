/*
 * Skips the offer through the screen's activity, then hides the view held in box, which must
 * already be set.
 */
package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref

class OfferDismiss(
  private val screen: Screen,
  private val box: Ref.ObjectRef<View>,
) : Function0<Unit> {
  override fun invoke() {
                screen.act.skipOffer()
                box.element!!.visibility = View.GONE
            }
}
