package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.coinView

/** Icon view for an option in the market-coin list. */
internal class MarketCoinIconOption(
    private val context: Context,
) : (Option) -> View {
    /**
     * Same icon as CoinIconOption; the key here is the market item's code.
     */
    override fun invoke(o: Option): View = coinView(context, o.key, 32)
}
