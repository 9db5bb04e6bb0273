/*
 * Handles a holdings reply: it puts the set of held asset names into the shared held reference,
 * then redraws the market list. The redraw reads the same shared query, chip and held references
 * that the other market callbacks use.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref

class DashMarketHeld(
    private val held: Ref.ObjectRef<Set<String>>,
    private val listHost: LinearLayout, private val screen: Screen, private val q: Ref.ObjectRef<String>,
    private val chip: Ref.ObjectRef<String>, private val items: List<Dash.Item>, private val look: Look,
    private val live: Dash.Live, private val base: Long, private val context: Context
) : (Reply) -> Unit {
    override fun invoke(r: Reply) {
        // A null result from Side.holdings becomes an empty set, so the list is still redrawn,
        // showing no holdings. Duplicate assets merge into one entry.
        held.element = Side.holdings(r)?.map { it.asset }?.toSet() ?: emptySet()
        Dash.drawList(listHost, screen, q, chip, held, items, look, live, base, context)
    }
}
