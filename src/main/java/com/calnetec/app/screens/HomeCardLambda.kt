/*
 * Lays out a card as a single row built by HomeRowLambda, passing along the context, look, offer,
 * screen and the box holder that the row's dismiss action receives.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class HomeCardLambda(
  private val c: Context,
  private val look: Look,
  private val offer: MainActivity.Offer,
  private val screen: Screen,
  private val box: Ref.ObjectRef<View>
) : Lambda<Unit>(1), (LinearLayout) -> Unit {
  override fun invoke(card: LinearLayout) {
    row(card, 10, HomeRowLambda(c, look, offer, screen, box))
  }
}
