/*
 * Re-renders the coin list after every edit of the search text. Only afterTextChanged acts: it
 * passes the current text to showCoinTabs, or an empty query when the editable is null.
 */
package com.calnetec.app.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

internal class CoinSearchWatcher(
    private val list: Ref.ObjectRef<LinearLayout>,
    private val coins: List<CoinTab>,
    private val look: Look,
    private val chosen: String,
    private val c: Context,
    private val done: Ref.ObjectRef<() -> Unit>,
    private val onPick: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * The list and done holders are read on every call, so later reassignments of their elements
     * take effect here.
     */
    override fun afterTextChanged(e: Editable?) {
        showCoinTabs(
            list,
            coins,
            look,
            chosen,
            c,
            done,
            onPick,
            e?.toString().orEmpty()
        )
    }
}
