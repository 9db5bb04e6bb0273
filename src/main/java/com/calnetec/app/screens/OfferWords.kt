/*
 * Fills a layout with two lines of text for an available update: a headline in ink colour and a
 * smaller muted line naming the offer's store.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.text

class OfferWords(
  private val look: Look,
  private val offer: MainActivity.Offer,
  private val context: Context,
) : Function1<LinearLayout, Unit> {
  override fun invoke(layout: LinearLayout) {
                    layout.text(
                        "نسخه\u0654 تازه آماده است",
                        13.5f,
                        look.ink,
                        true,
                    ) { setLineSpacing(0f, 1f) }
                    // An empty name gives an empty tag, so the second line shows only the store
                    // part; otherwise the name goes through ltr() and is followed by a middle-dot
                    // separator.
                    val tag = if (offer.name.isNotEmpty()) {
                        "نسخه\u0654 ${offer.name.ltr()} · "
                    } else {
                        ""
                    }
                    layout.text(
                        tag + "از ${offer.store}",
                        11.5f,
                        look.mut,
                    ) { setPadding(0, Kit.dp(this@OfferWords.context, 2), 0, 0) }
                }
}
