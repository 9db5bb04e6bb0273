/*
 * Prepares a coin picker sheet when it opens and draws the full, unfiltered list with an empty
 * query.
 */
package com.calnetec.app.ui

import android.content.Context
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

internal class CoinSheetOpener(
    private val done: Ref.ObjectRef<() -> Unit>,
    private val list: Ref.ObjectRef<LinearLayout>,
    private val coins: List<CoinTab>,
    private val look: Look,
    private val chosen: String,
    private val c: Context,
    private val onPick: (String) -> Unit
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        // Both holders must be filled before showCoinTabs runs, because it receives the holders
        // rather than their values.
        done.element = close
        list.element = sheet
        showCoinTabs(list, coins, look, chosen, c, done, onPick, "")
    }
}
