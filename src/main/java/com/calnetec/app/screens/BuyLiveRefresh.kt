/*
 * Wraps the live pair bar repaint as a reusable no-argument callback.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Repaints the live pair bar for the current coin. */
internal class BuyLiveRefresh(
    private val coin: Ref.ObjectRef<JSONObject>,
    private val live: Dash.Live,
    private val pairChange: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val dayChange: Ref.ObjectRef<TextView>,
    private val market: List<Dash.Item>,
) : () -> Unit {
    /**
     * The Ref holders themselves are passed, so each call paints with whatever coin and text views
     * they hold at that moment.
     */
    override fun invoke() =
        Dash.paintLive(coin, live, pairChange, look, dayChange, market)
}
