/*
 * Fills a horizontal row with a tappable pair column and an orders icon button, then makes the
 * pair column open a coin-picker sheet. State is shared through Ref holders: the built column is
 * stored in pairPick, and coin, by, typed and paint are handed on to BuySheet. The column must be
 * stored in pairPick before the click listener is attached.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Host
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.column
import com.calnetec.app.ui.iconButton
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class BuyRowBuilder(
    private val context: Context,
    private val pairPick: Ref.ObjectRef<View?>,
    private val pairChange: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val pairName: Ref.ObjectRef<TextView>,
    private val screen: Screen,
    private val coins: List<JSONObject>,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val market: List<Dash.Item>,
    private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<(() -> Unit)?>
) : (LinearLayout) -> Unit {
    /**
     * Top and bottom padding are converted from dp, so the gap is the same on any screen density.
     */
    override fun invoke(row: LinearLayout) {
        row.setPadding(0, Kit.dp(context, 8), 0, Kit.dp(context, 4))
        // A width of 0 with weight 1f lets the pair column take all the space the icon button
        // leaves. Storing it in pairPick first is what lets the listener below attach; with a null
        // element the safe call would skip it.
        pairPick.element = column(context, PairColumn(pairChange, look, pairName, context)).also {
            row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        row.addView(iconButton(context, "orders", "سفارش‌ها") { BuyOrdersClick(screen)() })
        // Tapping the pair opens the coin picker sheet.
        pairPick.element?.setOnClickListener {
            (screen.act as Host).sheet("انتخاب ارز", null, BuySheet(
                coins, coin, market, context, by, typed, paint, screen
            ))
        }
    }
}
