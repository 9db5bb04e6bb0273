/*
 * Marks the large price block with the time of the latest live data. It makes bigWhen visible with
 * the clock time from live.at, then rewrites the block's accessibility description from the
 * current bigPrice text and that same time.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class HomeBigUpdateLambda(
  private val bigWhen: Ref.ObjectRef<TextView>,
  private val live: Dash.Live,
  private val big: LinearLayout,
  private val bigPrice: Ref.ObjectRef<TextView>
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    bigWhen.element.apply {
      text = "\u0633\u0627\u0639\u062a ${Fa.clock(live.at)}"
      visibility = View.VISIBLE
    }
    val lapsed = Fa.clock(live.at)
    // bigPrice is read when this runs, so the description carries whichever price was painted
    // last.
    big.contentDescription =
      "\u0642\u06cc\u0645\u062a \u062e\u0631\u06cc\u062f \u062a\u062a\u0631 " +
        "${bigPrice.element.text} \u062a\u0648\u0645\u0627\u0646" +
        "\u061b \u0642\u06cc\u0645\u062a\u0650 \u0633\u0627\u0639\u062a $lapsed" +
        "\u060c \u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a"
  }
}
