package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.coinView

internal class CoinOptionView(private val c: Context) : (Option) -> View {
    /**
     * Each row is drawn from the option key at size 32, not from its label.
     */
    override fun invoke(o: Option): View = coinView(c, o.key, 32)
}
