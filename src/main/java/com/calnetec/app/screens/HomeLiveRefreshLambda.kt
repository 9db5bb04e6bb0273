/*
 * Repaints the live price area by hiding the bigWhen time and handing every captured view, holder
 * and data item to Dash.paintLive. It keeps no state of its own. The Ref holders let it reach
 * TextViews that were assigned after it was built.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class HomeLiveRefreshLambda(
  private val bigWhen: Ref.ObjectRef<TextView>,
  private val live: Dash.Live,
  private val bigChange: Ref.ObjectRef<TextView>,
  private val look: Look,
  private val bigAbs: Ref.ObjectRef<TextView>,
  private val usdt: Dash.Item,
  private val bigPrice: Ref.ObjectRef<TextView>,
  private val big: LinearLayout,
  private val smallFigs: ArrayList<Triple<Dash.Item, TextView, TextView>>,
  private val base: Long,
  private val listHost: LinearLayout,
  private val tab: Ref.ObjectRef<String>,
  private val screen: Screen,
  private val items: List<Dash.Item>,
  private val c: Context
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    // Hidden here. Of the code shown, only HomeBigUpdateLambda makes it visible again.
    bigWhen.element.visibility = View.GONE
    Dash.paintLive(
      live,
      bigChange,
      look,
      bigAbs,
      usdt,
      bigPrice,
      big,
      smallFigs,
      base,
      listHost,
      tab,
      screen,
      items,
      c
    )
  }
}
