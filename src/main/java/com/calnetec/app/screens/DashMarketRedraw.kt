/*
 * Redraws the market list from the values that the shared q, chip and held references hold when it
 * runs, and changes none of them. Any state change has to be made before it is called, or the list
 * shows the old state.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref

class DashMarketRedraw(
    private val listHost: LinearLayout, private val screen: Screen, private val q: Ref.ObjectRef<String>,
    private val chip: Ref.ObjectRef<String>, private val held: Ref.ObjectRef<Set<String>>,
    private val items: List<Dash.Item>, private val look: Look, private val live: Dash.Live,
    private val base: Long, private val context: Context
) : () -> Unit {
    override fun invoke() {
        Dash.drawList(listHost, screen, q, chip, held, items, look, live, base, context)
    }
}
