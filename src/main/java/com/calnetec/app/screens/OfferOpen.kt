/*
 * Click handler that opens the offer's url through the screen's activity and ignores the clicked
 * view.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.MainActivity

class OfferOpen(
  private val screen: Screen,
  private val offer: MainActivity.Offer,
) : Function1<View, Unit> {
  override fun invoke(it: View) {
                screen.act.outside(offer.url)
            }
}
