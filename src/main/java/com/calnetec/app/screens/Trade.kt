/*
 * Builds the instant-trade screens: the buy or sell box for one coin, the user's trade list, and
 * the view of one trade. page picks one of three screens: the trade list, the shut screen, or the
 * box. The box's callbacks share the unit, the typed figure, the refusal text, the button and the
 * redraw function through Ref holders, and each callback reads them when it runs. The typed figure
 * is kept in the draft under SLOT, and view drops that draft once a trade is done. view works out
 * a countdown for a quoted trade, draws it with viewDraw, and ticks every second while the quote
 * is still live.
 */
package com.calnetec.app.screens

import android.os.SystemClock
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Side
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.CoinTab
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.ShareSlider
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.card
import com.calnetec.app.ui.coinTabs
import com.calnetec.app.ui.column
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.note
import com.calnetec.app.ui.row
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Instant trade: the buy or sell box of one coin against the toman wallet, and one trade's state. */
object Trade {

    /**
     * page (through Drafts.of) and view (through Drafts.drop) use this key to reach the same
     * draft.
     */
    private const val SLOT = "trade"

    /** The path of the trade box for a side and a coin; no coin leaves the choice to the server. */
    fun at(side: String, code: String): String =
        "/panel/trade?side=$side" + if (code.isEmpty()) "" else "&coin=$code"

    /**
     * A non-empty "trades" query shows the trade list instead of a box. Otherwise the box is
     * built, and paint is set last and run once.
     */
    fun page(s: Screen) {
        val v = s.v
        if (s.query("trades").isNotEmpty()) {
            list(s, v.list("Trades"))
            return
        }
        // A missing Gate becomes an empty object, so the checks below still have something to
        // read.
        val gate = v.obj("Gate") ?: JSONObject()
        val pick = v.obj("Pick")
        // A closed gate, any gate reason, or no picked coin sends the screen to shut instead of
        // the box.
        if (!gate.flag("Open") || gate.str("Why").isNotEmpty() || pick == null) {
            shut(s, gate)
            return
        }
        val root = s.root
        val ctx = root.context
        val look = Kit.look
        // An empty Side counts as a purchase.
        val side = v.str("Side").ifEmpty { "buy" }
        val sell = side == "sell"
        val code = pick.str("Code")
        val name = pick.str("Name")
        val priceRaw = pick.str("PriceRaw")
        val priced = v.flag("Priced")
        // Decimals is clamped to 0..8, so 12 becomes 8 and -1 becomes 0.
        val dec = pick.num("Decimals").toInt().coerceIn(0, 8)
        val wallet = v.num("WalletRaw")
        val balance = v.str("Balance")
        val min = v.num("Min")
        val coins = v.list("Coins")
        val recent = v.list("Recent")
        val draft = Drafts.of(SLOT)
        // The draft belongs to one side of one coin; another box starts empty.
        if (draft["coin"] != "$side:$code") { draft.clear(); draft["coin"] = "$side:$code" }
        // A sale is always typed in the coin; a purchase in toman unless the draft says otherwise.
        val by = Ref.ObjectRef<String>()
        by.element = if (sell) "amount" else draft[""] ?: "toman"
        // The typed figure comes back from the draft, so a redraw or a return to the same box
        // keeps it.
        val typed = Ref.ObjectRef<String>()
        typed.element = draft["typed"].orEmpty()
        val refused = Ref.ObjectRef<String>()
        // refused starts with the page's error and is shown by the red text line below.
        refused.element = s.page.error
        val go = Ref.ObjectRef<TextView?>()
        val have = Ref.ObjectRef<TextView?>()
        // paint stays null until every view exists. drawBy throws if it is asked to repaint before
        // then.
        val paint = Ref.ObjectRef<(() -> Unit)?>()
        // days and prices stay null until the side loads fill them, and drawTabs shows empty price
        // and day text until then.
        val days = Ref.ObjectRef<Map<String, Side.Coin>?>()
        val prices = Ref.ObjectRef<Map<String, Double>?>()

        s.title(if (sell) "فروش آنی" else "خرید آنی")
        // The bar's end action opens the trade list.
        s.act.bar.end = Triple("history", "معامله\u200cهای من", TradeBoxOpenTrades(s))
        s.foot = 8
        // The buy/sell switch gets the current side and coin so that it can open the other side's
        // box.
        root.segmented(listOf("buy" to "خرید", "sell" to "فروش"), side,
            mapOf("buy" to look.greenText, "sell" to look.redText), onPick = TradeBoxPick(side, s, code))
        // Tabs and their price and day loads appear only when there is more than one coin.
        if (coins.size > 1) {
            val tabs = LinearLayout(ctx)
            root.addView(tabs, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            drawTabs(coins, tabs, code, days, priced, pick, prices, s, side)
            // The tabs get each coin's price and day change once the books come in.
            s.act.aside(TradeBoxLimits(s), TradeBoxCoinsLoad(days, coins, tabs, code, priced, pick, prices, s, side))
            // The second load fetches the book prices that drawTabs shows for coins other than the
            // picked one.
            s.act.aside(TradeBoxPricesFetch(s), TradeBoxPricesLoad(side, prices, coins, tabs, code, days, priced, pick, s))
        }
        // A header row about the picked coin; its contents depend on priced and sell.
        root.row(0, TradeBoxRow(ctx, priced, sell, name, pick, look))
        root.flex(1f, 4)
        // An empty column that holds the unit switch; it is passed to paint.
        val byHolder = root.column { }
        val amount = AmountView(ctx)
        root.addView(amount, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // Refusal text in red. Its view is handed to paint so that the text can change.
        val no = root.text(refused.element, 12.5f, look.redText, false, false, true)
        // With min 500000 this reads the grouped minimum in toman. With min 0 the line starts
        // empty.
        val line = root.text(if (min > 0) "کمترین مبلغ هر معامله ${Fa.group(min)} تومان" else "",
            12f, look.mut, false, false, true, TradeBoxLiveStyle)
        root.flex(1f, 4)
        val meter = Meter(ctx, if (sell) look.redText else look.greenText)
        root.addView(meter, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // The balance row gets the have holder, so the balance text view can be reached after it
        // is built.
        root.row(8, TradeBalanceRow(sell, look, have, balance, code, v))
        // The slider is labelled with the coin's balance for a sale and the wallet's for a
        // purchase. Its pick writes into typed and repaints.
        root.addView(ShareSlider(ctx, if (sell) "موجودی $name" else "موجودی کیف پول",
            TradePercentPick(refused, sell, typed, v.str("Most"), balance, dec, by, wallet, paint, go)),
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // The recent-trades card appears only when there are recent trades.
        if (recent.isNotEmpty()) {
            root.space(8)
            root.card(14, TradeRecentCard(recent, s))
        }
        // Key presses edit typed within dec decimals and then repaint.
        val keys = Keypad(ctx, "", TradeKeyPress(refused, typed, by, dec, paint, go))
        s.pad(keys)
        // The dock builds the send button and stores it in go, which boxSending and the unit
        // switch check.
        s.dock(block = TradeBoxDock(go, sell, priced, s, name, amount, side, code, by, typed))
        // paint is built last because it needs every view and holder above, including itself.
        paint.element = TradeBoxPaint(draft, by, typed, v.flag("Long"), refused, amount, sell, keys, dec, priceRaw,
            name, look, no, line, priced, min, balance, meter, have, wallet, go, byHolder, paint)
        // The first call draws the initial state; paint was assigned just above.
        paint.element!!()
    }

    /** The box is shut: not open yet, identity first, or trading closed for this account. */
    private fun shut(s: Screen, gate: JSONObject) {
        // The when below checks its branches in order. A closed gate wins over the identity
        // prompt, and the identity prompt wins over a lock reason. The last two branches cover an
        // open gate with no reason but no picked coin.
        val root = s.root
        val why = gate.str("Why")
        s.title("خرید و فروش آنی")
        root.space(8)
        // The page's error is shown as a bad alert above whichever state follows.
        root.alert(s.page.error, Tone.BAD)
        when {
            !gate.flag("Open") -> {
                root.calm("clock", "خرید و فروش آنی به\u200cزودی", why)
                s.dock(block = ShutHomeButtonBlock(s))
            }
            gate.flag("NeedFull") -> {
                root.calm("idcard", "اول احراز هویت", why)
                // The identity state docks a verify button and then a home row.
                s.dock {
                    TradeShutVerify(s)(this)
                    TradeShutHomeRow(s)(this)
                }
            }
            why.isNotEmpty() -> {
                root.calm("lock", "معامله برای این حساب بسته است", why)
                root.note("برای دانستن علت و باز شدن آن با پشتیبانی تماس بگیرید.", "chat")
                s.dock(true, TradeShutContacts(s))
            }
            s.v.str("Side") == "sell" -> {
                root.calm("coins", "ارزی برای فروش ندارید", "هر ارزی که بخرید یا واریز کنید، اینجا برای فروش می\u200cآید.")
                s.dock(block = TradeBuyDock(s))
            }
            else -> {
                root.calm("info", "ارزی برای معامله باز نیست", "در حال حاضر ارزی برای معامله\u0654 آنی در دسترس نیست. کمی بعد دوباره سر بزنید.")
                s.dock(block = TradeHomeDock(s))
            }
        }
    }

    /** All trades of the user. */
    private fun list(s: Screen, trades: List<JSONObject>) {
        // An empty list shows a calm prompt and a swap dock. A non-empty list uses the same row
        // card as the box's recent trades.
        s.title("معامله\u200cهای من")
        if (trades.isEmpty()) {
            s.root.calm("swap", "هنوز معامله\u200cای نکرده\u200cاید", "هر معامله\u0654 آنی، با وضعیتش، اینجا می\u200cآید.", Kit.look.ink2)
            s.dock(block = TradeSwapDock(s))
        } else {
            // Each trade goes through tradeRow, which opens that trade when tapped.
            s.root.card(14, TradeRecentCard(trades, s))
            s.dock(block = TradeViewSwapRow(s))
            // Polling runs only while a trade is still in progress.
            if (trades.any { it.str("StatusClass") == "wait" }) s.waits()
        }
    }

    /** One trade in a list; it opens the trade. */
    fun tradeRow(card: LinearLayout, s: Screen, t: JSONObject) {
        // Any Side other than "sell" is shown as a purchase. The status tone comes from
        // StatusClass.
        val sell = t.str("Side") == "sell"
        card.listRow((if (sell) "فروش " else "خرید ") + t.str("Amount") + " " + t.str("Asset"), t.time("Created"),
            t.str("Toman") + " تومان", t.str("StatusText"), toneOf(t.str("StatusClass")),
            if (sell) "sell" else "buy", onClick = TradeRowOpen(s, t))
    }

    /** The coin tabs, each with its trade price and day change once known. */
    fun drawTabs(coins: List<JSONObject>, tabs: LinearLayout, code: String, days: Ref.ObjectRef<Map<String, Side.Coin>?>,
                 priced: Boolean, pick: JSONObject, prices: Ref.ObjectRef<Map<String, Double>?>, s: Screen, side: String) {
        // Clearing first lets the loads redraw the tabs instead of adding a second set.
        tabs.removeAllViews()
        // Tapping a tab opens the same side's box for that coin, unless it is the coin already
        // shown.
        tabs.coinTabs(coins.map { c ->
            val k = c.str("Code")
            // The picked coin shows the box's own price; the others the book's.
            val price = if (k == code && priced) pick.str("Price") else prices.element?.get(k)?.let { Side.market(it) }.orEmpty()
            // Day direction is null when the change is empty, down when it starts with "-", as in
            // "-2.1%", and up otherwise.
            val day = days.element?.get(k)?.change.orEmpty()
            CoinTab(k, Fa.coin(k), c.str("Name"), price, day, if (day.isEmpty()) null else !day.startsWith("-"))
        }, code) { k -> if (k != code) s.act.open(at(side, k), false) }
    }

    /** The toman / coin switch of a purchase; the typed figure is carried over to the other unit. */
    fun drawBy(byHolder: LinearLayout, name: String, by: Ref.ObjectRef<String>, typed: Ref.ObjectRef<String>,
               priceRaw: String, dec: Int, refused: Ref.ObjectRef<String>, paint: Ref.ObjectRef<(() -> Unit)?>,
               go: Ref.ObjectRef<TextView?>) {
        // Cleared so that each call replaces the unit switch.
        byHolder.removeAllViews()
        byHolder.segmented(listOf("toman" to "به تومان", "amount" to "به $name"), by.element) { k ->
            if (k == by.element || go.element.boxSending()) return@segmented
            // Switching to toman trims a trailing dot first ("0.5." becomes "0.5") and prices the
            // coin at priceRaw. Switching to the coin converts the toman at priceRaw with dec
            // decimals.
            typed.element = if (k == "toman") BoxMath.tradeToman(typed.element.trimEnd('.'), priceRaw, true)
            else BoxMath.tradeQty(typed.element, priceRaw, dec)
            by.element = k
            // A refusal about the old figure no longer applies once the figure is converted.
            refused.element = ""
            (paint.element ?: throw UninitializedPropertyAccessException("lateinit property paint has not been initialized")).invoke()
        }
    }

    /** The toman worth of what is typed: the typed toman, or the coin at the price. */
    fun sum(by: Ref.ObjectRef<String>, typed: Ref.ObjectRef<String>, priceRaw: String, sell: Boolean): Long =
        if (by.element == "toman") typed.element.toLongOrNull() ?: 0L
        else BoxMath.tradeToman(typed.element.trimEnd('.'), priceRaw, !sell).toLongOrNull() ?: 0L

    /** Whether a positive amount is typed. */
    fun ready(typed: Ref.ObjectRef<String>): Boolean = BoxMath.exact(typed.element.trimEnd('.'))?.signum() == 1

    /** The box's button is busy with a send (see busy()). */
    fun TextView?.boxSending(): Boolean = this != null && !isEnabled && foreground != null

    /** A figure with its unit for the summary; a dash when there is none. */
    fun viewFig(value: String, unit: String): CharSequence =
        if (value.isEmpty()) "—" else Kit.figure("$value $unit", Kit.look.mut, 0.85f)

    /**
     * T is read as the trade when present, and otherwise the page itself is the trade.
     */
    fun view(s: Screen) {
        val v = s.v
        val t = v.obj("T") ?: v
        val id = t.num("ID")
        val sell = t.str("Side") == "sell"
        val label = t.str("Asset")
        // With no Box, the way back is the box for the trade's side and asset.
        val box = v.str("Box").ifEmpty { at(t.str("Side"), label) }
        val secs = t.num("ExpiresIn")
        // The whole lock window, for the ring's share; without it the time left is the whole.
        val whole = t.num("TTL").takeIf { it > 0 } ?: secs.coerceAtLeast(1)
        // The deadline is set on elapsedRealtime, which is unaffected by wall-clock changes. With
        // 30 seconds left, it is now plus 30000 ms.
        val until = SystemClock.elapsedRealtime() + secs * 1000
        val left = Ref.LongRef()
        left.element = secs
        val over = Ref.BooleanRef()
        // A quote with no seconds left is drawn as expired at once.
        over.element = secs <= 0
        val clock = Ref.ObjectRef<TextView?>()
        val ring = Ref.ObjectRef<Ring?>()
        val sure = Ref.ObjectRef<TextView?>()
        // A finished trade ends what was typed in its box.
        if (t.str("State") == "done") Drafts.drop(s.act, SLOT)
        viewDraw(s, t, over, clock, left, whole, ring, id, sell, t.str("Name"), label, sure, until, box)
        // Only a live quote gets the one-second tick. Other states draw once.
        if (t.str("State") == "quoted" && !over.element)
            s.act.every(1000L, TradeViewTick(until, left, clock, ring, whole, sure, over, s, t, id, sell, t.str("Name"), label, box))
    }

    /** Draws the trade in its state; a quote past its lock is drawn as expired. */
    fun viewDraw(s: Screen, t: JSONObject, over: Ref.BooleanRef, clock: Ref.ObjectRef<TextView?>, left: Ref.LongRef,
                 whole: Long, ring: Ref.ObjectRef<Ring?>, id: Long, sell: Boolean, name: String, label: String,
                 sure: Ref.ObjectRef<TextView?>, until: Long, box: String) {
        // A quote whose time is over is drawn as "expired", whatever the server's state says.
        val state = t.str("State").let { if (it == "quoted" && over.element) "expired" else it }
        // The shown state is passed to s.kind before the stage is drawn.
        s.kind(state)
        s.stage {
            val ctx = root.context
            val look = Kit.look
            title((if (sell) "فروش " else "خرید ") + name)
            when (state) {
                "quoted" -> {
                    sky(0.27f)
                    // The ring's share is the time left over the whole: 15 of 30 seconds gives
                    // 0.5.
                    val r = Ring.gauge(ctx, Ring.S, left.element.toFloat() / whole)
                    r.contentDescription = "این قیمت تا ${left.element} ثانیه\u0654 دیگر ثابت است"
                    // The clock column fills the clock holder so that the tick can update its
                    // text.
                    r.addView(ctx.column(ClockColumn(clock, left, look)))
                    root.addView(r, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = Kit.dp(ctx, 14)
                        bottomMargin = Kit.dp(ctx, 12)
                    })
                    // The ring is stored so that the tick can reach it.
                    ring.element = r
                    root.summary(TradeSummaryBlock(state, sell, t, label, name, look, true))
                    root.text("قیمت تا پایان شمارش ثابت است؛ پس از آن باید قیمت تازه بگیرید.", 12.5f, look.mut,
                        false, false, true, TradeLineSpacing)
                    // Back leaves a quote for its box.
                    onBack(TradeDrawOpenBox(s, box))
                    // The confirm row gets until and over, so it can tell whether the quote has
                    // run out.
                    dock(block = TradeDrawConfirmRow(sure, sell, over, until, s, id))
                }
                "expired" -> {
                    root.space(8)
                    root.calm("clock", "مهلت این قیمت تمام شد", "معامله\u200cای انجام نشد؛ برای ادامه قیمت تازه بگیرید.")
                    root.summary(TradeSummaryBlock(state, sell, t, label, name, look, true))
                    onBack(TradeDrawOpenBox(s, box))
                    dock(block = TradeDrawPriceRow(s, box))
                }
                else -> {
                    // A trade that is placing or in action is still in progress.
                    val busy = state == "placing" || state == "action"
                    // A failed trade passes 0.13 as the second sky value instead of 0.
                    sky(0.27f, if (state == "failed") 0.13f else 0f)
                    // The middle stop is done, bad or current. The last stop, the wallet for a
                    // sale or the coin balance for a purchase, is done only when the trade is
                    // done.
                    val road = Ring.road(ctx, listOf(
                        Ring.Stop("ثبت شد", "done"),
                        Ring.Stop(if (state == "failed") "انجام نشد" else "انجام", when (state) {
                            "done" -> "done"; "failed" -> "bad"; else -> "now"
                        }),
                        Ring.Stop(if (sell) "کیف پول" else "موجودی ارز", if (state == "done") "done" else "todo"),
                    ), size = Ring.S)
                    road.addView(ctx.column {
                        text(t.str("StatusText"), 15f, look.ink, true, center = true)
                    })
                    root.addView(road, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = Kit.dp(ctx, 14)
                        bottomMargin = Kit.dp(ctx, 12)
                    })
                    // A failed trade shows its Note as a bad alert.
                    if (state == "failed") root.alert(t.str("Note"), Tone.BAD)
                    root.summary(TradeSummaryBlock(state, sell, t, label, name, look, false))
                    // While the trade is in progress, back is blocked, the dock offers a redo row,
                    // and the screen waits and polls.
                    if (busy) {
                        onBack(TradeDrawBlocked(s))
                        dock(block = TradeDrawRedoRow(s))
                        waits()
                    } else dock(true, TradeDockButtons(sell, s, box))
                }
            }
        }
    }
}
