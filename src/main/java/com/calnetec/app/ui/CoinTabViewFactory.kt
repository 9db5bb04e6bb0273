/*
 * Builds a coin view of size 32 for an option, using the option's key.
 */
package com.calnetec.app.ui

import android.content.Context
import android.view.View

internal class CoinTabViewFactory(private val c: Context) : (Option) -> View {
    override fun invoke(o: Option): View = coinView(c, o.key, 32)
}
