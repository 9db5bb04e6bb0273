/*
 * Adds a search input at the top of a coin sheet and re-renders the coin list as the user types,
 * then adds a spacer of 8 below the input.
 */
package com.calnetec.app.ui

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

internal class CoinSearchField(
    private val list: Ref.ObjectRef<LinearLayout>,
    private val coins: List<CoinTab>,
    private val look: Look,
    private val chosen: String,
    private val c: Context,
    private val done: Ref.ObjectRef<() -> Unit>,
    private val onPick: (String) -> Unit
) : (LinearLayout) -> Unit {
    override fun invoke(sheet: LinearLayout) {
        val f = field(sheet, "", hint = "جستجوی نام یا نماد ارز", icon = "search")
        f.input.contentDescription = "جستجوی ارز"
        f.input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The watcher gets the same Ref holders, not their contents, so it uses whatever list and
        // close action are current when the text changes.
        f.input.addTextChangedListener(
            CoinSearchWatcher(list, coins, look, chosen, c, done, onPick)
        )
        space(sheet, 8)
    }
}
