/*
 * Builds the view for one coin option: a coin view of the option's key at size 32, using the
 * sheet's context.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.coinView

internal class CoinOptionView(private val sheet: LinearLayout) : (Option) -> View {
  override fun invoke(o: Option): View = coinView(sheet.context, o.key, 32)
}
