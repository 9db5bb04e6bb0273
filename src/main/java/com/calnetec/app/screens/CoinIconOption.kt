package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.coinView

/** Icon view for an option in the coin picker. */
internal class CoinIconOption(
    private val context: Context,
) : (Option) -> View {
    /**
     * The option key is the coin code; the icon is drawn at size 32.
     */
    override fun invoke(o: Option): View = coinView(context, o.key, 32)
}
