/*
 * Fills the coin picker sheet in two groups: coins from the coin list with their prices, then
 * market coins open for direct buying that are missing from that list. Picking from the first
 * group switches the shared coin through CoinPickHandler, while picking from the second opens the
 * buy trade page through TradeBuyPick. Both handlers get the sheet's close callback and call it
 * first.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Option
import com.calnetec.app.ui.cap
import com.calnetec.app.ui.sheetOptions
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Sheet body for the coin picker: the coin list, then the market coins that can be
 * bought directly and are not in that list.
 */
internal class BuySheet(
    private val coins: List<JSONObject>,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val market: List<Dash.Item>,
    private val c: Context,
    private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<(() -> Unit)?>,
    private val screen: Screen,
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        sheet.sheetOptions(
            coins.map {
                // The label uses Short, falling back to Name when Short is empty; the price shows
                // only when Fresh is set, otherwise a dash.
                Option(
                    key = it.str("Code"),
                    label = ("${it.str("Short").ifEmpty { it.str("Name") }} / تومان").toString(),
                    sub = it.str("Name"),
                    right = if (it.flag("Fresh")) "${it.str("Price")} تومان" else "—",
                )
            },
            active = coin.element.str("Code"),
            icon = CoinIconOption(c),
            choose = CoinPickHandler(close, coin, coins, by, typed, paint),
        )
        // Market coins open for buying that have no entry in the coin list above.
        val buyable = market.filter { it.m.flag("TradeBuy") && coins.none { c -> c.str("Code") == it.code } }
        // The caption and second group are left out when no market coin is buyable or every
        // buyable one is already listed.
        if (buyable.isNotEmpty()) {
            sheet.cap("خرید و فروش آنی از کیف پول")
            // No option in this group is marked active, and its price column stays blank when own
            // is empty.
            sheet.sheetOptions(
                buyable.map {
                    Option(
                        key = it.code,
                        label = "${it.code} / تومان",
                        sub = it.name,
                        right = if (it.own.isNotEmpty()) "${it.own} تومان" else "",
                    )
                },
                active = "",
                icon = MarketCoinIconOption(c),
                choose = TradeBuyPick(close, screen),
            )
        }
    }
}
