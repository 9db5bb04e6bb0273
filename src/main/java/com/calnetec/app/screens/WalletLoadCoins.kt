/*
 * Builds two wallet cards from a pair of replies, holdings first and buy prices second: a list of
 * coin rows with an estimated toman worth each, then a ring chart with a legend of each asset's
 * share of the total. A coin without a price still gets a row but counts as zero worth. This code
 * touches the ring card only when the total is positive.
 */
package com.calnetec.app.screens

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.coinView
import com.calnetec.app.ui.column
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.sectionHead
import kotlin.math.roundToInt

// ارزش هر ارز: موجودی × قیمت خرید آن. جمعِ آن‌ها با موجودی تومانی = برآورد کل.
internal class WalletLoadCoins(
    private val toman: Long,
    private val coins: LinearLayout,
    private val c: Context,
    private val look: Look,
    private val whole: LinearLayout,
    private val s: Screen,
) : Function1<Pair<Reply, Reply>, Unit> {
    override fun invoke(pair: Pair<Reply, Reply>) {
        val (rh, rb) = pair
        // If there are no holdings, or the list is empty, this returns before either card is
        // touched.
        val holdings = Side.holdings(rh) ?: return
        if (holdings.isEmpty()) return
        val prices = Side.buysAt(rb).orEmpty()
        val lines = holdings.map { h ->
            val p = prices[h.asset]
            Line(h, p, p?.let { Side.worth(h.balance, it) })
        }
        // Unpriced coins add nothing: toman 500, a coin worth 300 and one unpriced coin give a
        // total of 800.
        val coinsWorth = lines.sumOf { it.worth ?: 0L }
        val total = toman + coinsWorth

        coins.visibility = View.VISIBLE
        coins.background = Kit.glass(c)
        coins.setPadding(Kit.dp(c, 14), Kit.dp(c, 8), Kit.dp(c, 14), Kit.dp(c, 4))
        (coins.layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(c, 12)
        coins.sectionHead(
            "موجودی ارز", "ارزش\u200cها تقریبی است", "همه",
            WalletLoadCoinsAll(s)
        )
        for (l in lines) {
            // A font scale above 1.01 puts the unit price on its own line and turns off alt.
            val big = c.resources.configuration.fontScale > 1.01f
            val sub =
                if (l.price != null) "هر واحد" + (if (big) "\n" else " ") + Side.market(
                    l.price
                ) + " تومان"
                else "قیمت در دسترس نیست"
            // The 32dp coin icon is inserted at index 0 of the returned row, so it sits before the
            // row's texts.
            coins.listRow(
                l.h.name, sub, l.h.balance,
                l.worth?.let { "حدود " + Fa.group(it) + " تومان" } ?: "—",
                Tone.PLAIN, alt = !big,
                onClick = WalletLoadCoinsRow(s, l)
            ).addView(
                c.coinView(l.h.asset, 32),
                0,
                LinearLayout.LayoutParams(Kit.dp(c, 32), Kit.dp(c, 32)).apply { marginEnd = Kit.dp(c, 10) })
        }

        // This return also keeps the divisions by total below from running on zero.
        if (total <= 0) return
        val parts = mutableListOf<Triple<String, Long?, Int?>>()
        // Each slice is a label, a worth and a color, and only positive worths are added.
        if (toman > 0) parts += Triple(
            "تومان",
            toman,
            look.toman
        )
        for (l in lines) {
            val w = l.worth ?: 0L
            if (w > 0) parts += Triple(
                Fa.coin(l.h.asset).let { if (it == l.h.asset) l.h.name else it },
                w,
                look.coin(l.h.asset)
            )
        }
        // Slices are sorted largest first, five of them get their own arcs, and the rest merge
        // into one muted "other" slice.
        parts.sortByDescending { it.second }
        val top = parts.take(5)
        val rest = parts.drop(5).sumOf { it.second!! }
        // Arcs are fractions of total: toman 600 and a coin worth 400 give 0.6 and 0.4.
        val arcs = top.map { (_, v, col) -> Ring.Part(v!!.toFloat() / total, col!!) } +
                (if (rest > 0) listOf(Ring.Part(rest.toFloat() / total, look.mut)) else emptyList())

        whole.visibility = View.VISIBLE
        whole.orientation = LinearLayout.HORIZONTAL
        whole.gravity = Gravity.CENTER_VERTICAL
        whole.background = Kit.glass(c)
        whole.setPadding(Kit.dp(c, 14), Kit.dp(c, 14), Kit.dp(c, 16), Kit.dp(c, 14))
        (whole.layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(c, 12)
        val ring = Ring.parts(c, arcs).apply {
            addView(TextView(c).apply {
                text = "تقریبی"; setTextColor(look.mut); typeface = Kit.regular
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f); includeFontPadding = false
            })
            // The spoken description names only the top five slices and leaves out the "other"
            // slice.
            contentDescription = "سهم هر دارایی: " + top.joinToString("، ") { (n, v, _) ->
                "$n ${((v!! * 100f / total)).roundToInt()} درصد"
            }
        }
        whole.addView(
            ring,
            LinearLayout.LayoutParams(Kit.dp(c, 112), Kit.dp(c, 112)).apply { marginEnd = Kit.dp(c, 14) })
        val box = c.column {
            for ((n, v, col) in top) {
                prop(col!!, "$n ${((v!! * 100f / total)).roundToInt()}٪")
            }
            if (rest > 0) prop(look.mut, "سایر ${((rest * 100f / total)).roundToInt()}٪")
        }
        whole.addView(box, LinearLayout.LayoutParams(0, -2, 1f))
        // The animation starts only after the ring is attached to the card.
        ring.play()
    }
}
