/*
 * Handles a change to the search text: it stores the new text in the shared q reference and
 * redraws the market list from all the shared state.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref

class DashMarketQuery(
    private val q: Ref.ObjectRef<String>, private val listHost: LinearLayout, private val screen: Screen,
    private val chip: Ref.ObjectRef<String>, private val held: Ref.ObjectRef<Set<String>>,
    private val items: List<Dash.Item>, private val look: Look, private val live: Dash.Live,
    private val base: Long, private val context: Context
) : (String) -> Unit {
    override fun invoke(t: String) {
        // q is written first, so the redraw below gets the new text through the same reference.
        q.element = t
        Dash.drawList(listHost, screen, q, chip, held, items, look, live, base, context)
    }
}
