/*
 * Builds the dashboard screen from a page reply: the home tab, the market list and the buy form,
 * chosen by [panel] from the path and its "tab" query, with recent orders under every tab but
 * market. Each tab reads the page JSON once and keeps its mutable state in Ref holders, which it
 * hands to builder classes and repaint closures so they all see the same current values. A shared
 * [Live] holds prices polled from `/api/prices` every LIVE_MS through [followRead]. Repaints
 * prefer those live values and fall back to the page's own text. On the buy form, keypad taps go
 * through [buyKey] into the typed amount, and [purchase] posts the saved draft.
 */
package com.calnetec.app.screens

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Side
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ShareSlider
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.card
import com.calnetec.app.ui.coinView
import com.calnetec.app.ui.column
import com.calnetec.app.ui.field
import com.calnetec.app.ui.flow
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.row
import com.calnetec.app.ui.sectionHead
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf
import com.calnetec.app.ui.underTabs
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToLong
import org.json.JSONObject

/**
 * The dashboard, page "panel": home (`/panel`), market (`/panel?tab=market`) and the buy form
 * (`/panel/buy[?asset=CODE]`), which posts `/panel/buy` and goes on to buy_next.
 */
object Dash {

    /** Fee rate on top of a purchase; the wallet share leaves room for it. */
    val Fee: BigDecimal = BigDecimal("0.005")

    // هر چند ثانیه قیمت‌های زنده خوانده می‌شود.
    private const val LIVE_MS = 15_000L

    /** One market row: `{Code, Name, Own, Sell, TradeBuy, Change}`; own is the buy price text, "" for none. */
    class Item(val code: String, val name: String, val own: String, val m: JSONObject) {
        /** Where a tap leads: the buy form when it has a buy price, else instant trade, else nowhere. */
        fun to(): String? = when {
            // Checked first, so a coin that has both a buy price and TradeBuy opens the buy form,
            // not instant trade.
            own.isNotEmpty() -> "/panel/buy?asset=$code"
            // The instant-trade side is used only when there is no own buy price. A null result
            // leaves the row without a tap action in [marketRow].
            m.flag("TradeBuy") -> "/panel/trade?side=buy&coin=$code"
            else -> null
        }
    }

    /** Live prices from `/api/prices`: the time they were read and, per code, buy price and 24 h change. */
    class Live {
        /**
         * Starts at construction time, so until a read succeeds the stale note's clock shows when
         * the screen was built.
         */
        var at: Long = System.currentTimeMillis()
        /**
         * Only positive prices are stored here, so a missing key means "use the page's own price
         * text".
         */
        val buy = HashMap<String, Long>()
        /**
         * Kept as the raw text the server sent, e.g. "-1.2". Unlike [buy], it is overwritten even
         * when empty.
         */
        val change = HashMap<String, String>()
    }

    /** A place to go on with, e.g. a purchase already quoted. */
    class Next(val to: String)

    /**
     * Entry point for page "panel". It builds the market items once and one [Live] that the chosen
     * tab's repaints share.
     */
    fun panel(s: Screen) {
        val v = s.v
        val me = s.page.me ?: JSONObject()
        val items = v.list("Market").map { Item(it.str("Code"), it.str("Name"), it.str("Own"), it) }
        val live = Live()
        /**
         * A Ref and not a val, so the home refresh closure reads the tab at each tick rather than
         * a copy.
         */
        val tab = Ref.ObjectRef<String>()
        /**
         * A `/panel/buy` path wins over any query. A missing or empty "tab" query gives "home".
         */
        tab.element = if (s.path.startsWith("/panel/buy")) "buy" else s.query("tab").ifEmpty { "home" }
        when (tab.element) {
            "buy" -> buy(s, v, me, items, live)
            "market" -> market(s, v, items, live)
            else -> home(s, v, me, items, live, tab)
        }
        /**
         * Recent orders follow the home and buy tabs only.
         */
        if (tab.element != "market") recent(s, v)
    }

    /** Wraps [after] as a text watcher, so it runs after every edit. */
    fun watch(after: () -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(t: CharSequence?, start: Int, count: Int, added: Int) {}
        override fun onTextChanged(t: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only after-change is used, so [after] sees the final text of every edit, including a
        // paste or a clear.
        override fun afterTextChanged(e: Editable?) { after() }
    }

    // ── home ────────────────────────────────────────────────────────────────

    private fun home(s: Screen, v: JSONObject, me: JSONObject, items: List<Item>, live: Live, tab: Ref.ObjectRef<String>) {
        val root = s.root
        val c = root.context
        val look = Kit.look
        s.place("home")
        // کارت موجودی، فقط برای حساب کیف پول‌دار
        if (me.flag("Wallet")) {
            // Filled by the balance column while it is built, so later code can reach the sum's
            // view.
            val sum = Ref.ObjectRef<TextView>()
            // Only the stored value "1" hides balances. A null or any other value shows them.
            val hide = s.act.vault.plain("hide_bal") == "1"
            // 0xB3FFFFFF is white at alpha 0xB3, about 70 % opacity, used beside full white.
            val bal = column(c, BalColumn(sum, hide, me, 0xB3FFFFFF.toInt(), Color.WHITE, c, s))
            bal.background = Kit.tint(c, look.card2, 0, 18f)
            bal.setPadding(Kit.dp(c, 16), Kit.dp(c, 14), Kit.dp(c, 16), Kit.dp(c, 16))
            root.addView(bal, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(c, 12) })
        }
        root.row(0, HomeQuickWaysLambda(me, s))
        root.space(12)
        // بنر نسخهٔ تازه، تا وقتی رد نشده
        s.act.offer?.let { offer ->
            val box = Ref.ObjectRef<View>()
            // The card gets a Ref to itself, filled only after card() returns, so its own lambda
            // can later reach the card view.
            box.element = root.card(12, HomeCardLambda(c, look, offer, s, box))
        }
        // بنر سطح حساب، با تخفیف‌های هر ارز
        val level = root.card(14) {
            row(10) {
                addView(column(c, DashHomeWords(me.num("Level").toInt(), look, c)), LinearLayout.LayoutParams(0, -2, 1f))
                addView(ImageView(c).apply { setImageDrawable(Kit.icon(c, "chev", look.mut)) },
                    LinearLayout.LayoutParams(Kit.dp(c, 18), Kit.dp(c, 18)))
            }
            val lines = v.obj("User")?.list("DiscountLines").orEmpty()
            // The discount pills are drawn only when the user has discount lines.
            if (lines.isNotEmpty()) flow(6, HomePillsLambda(c, lines))
        }
        level.isClickable = true
        level.setOnClickListener { s.go("/panel/limits") }
        root.space(12)
        // تتر در یک ستون بزرگ، دو ارز دیگر در ستون کناری
        val usdt = items.firstOrNull { it.code == "USDT" } ?: Item("USDT", "تتر", "", JSONObject())
        // The USDT reference price. It is 0 when Coins has no USDT, and [marketRow] then leaves
        // out the USDT equivalent.
        val base = v.list("Coins").firstOrNull { it.str("Code") == "USDT" }?.num("PriceRaw") ?: 0L
        val bigPrice = Ref.ObjectRef<TextView>()
        val bigChange = Ref.ObjectRef<TextView>()
        val bigWhen = Ref.ObjectRef<TextView>()
        val bigAbs = Ref.ObjectRef<TextView>()
        val smallFigs = ArrayList<Triple<Item, TextView, TextView>>()
        val cards = root.row(10, HomeCardsRow)
        val big = column(c, BigColumn(c, look, usdt, bigPrice, base, bigChange, bigWhen, bigAbs, s))
        cards.addView(big, LinearLayout.LayoutParams(0, -2, 1f))
        val side = column(c, DashHomeSide)
        cards.addView(side, LinearLayout.LayoutParams(0, -2, 1f))
        // At most the first two non-USDT items, in market order, go into the side column.
        for (item in items.filter { it.code != "USDT" }.take(2)) {
            val pr = Ref.ObjectRef<TextView?>()
            val ch = Ref.ObjectRef<TextView?>()
            side.addView(column(c, DashHomeCell(c, look, item, pr, ch, s)),
                LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(c, 10) })
            // The cell must fill both refs while it is built, or the !! throws here.
            smallFigs.add(Triple(item, pr.element!!, ch.element!!))
        }
        root.space(14)
        root.sectionHead("بازار", "", "همه") { s.go("/panel?tab=market") }
        val listHost = root.column(DashHomeListHost)
        val refresh = HomeLiveRefreshLambda(bigWhen, live, bigChange, look, bigAbs, usdt, bigPrice, big,
            smallFigs, base, listHost, tab, s, items, c)
        // Run once right away, so the first paint uses page data before any live read arrives.
        refresh()
        // From then on each tick reads live prices. FollowCheck gets the full refresh and a
        // smaller big-block update.
        s.act.every(LIVE_MS, FollowCheck(s, live, refresh, HomeBigUpdateLambda(bigWhen, live, big, bigPrice)))
    }

    /** Repaints the home's USDT block, its small cells and, on the home tab, the short list. */
    fun paintLive(
        live: Live, bigChange: Ref.ObjectRef<TextView>, look: Look, bigAbs: Ref.ObjectRef<TextView>, usdt: Item,
        bigPrice: Ref.ObjectRef<TextView>, big: LinearLayout, smallFigs: ArrayList<Triple<Item, TextView, TextView>>,
        base: Long, listHost: LinearLayout, tab: Ref.ObjectRef<String>, screen: Screen, items: List<Item>, c: Context,
    ) {
        // Price precedence is live buy price, then the row's own text when Fa.toman gives a
        // positive number, then [base]. When all three are 0 the old text stays.
        val p = live.buy[usdt.code] ?: Fa.toman(usdt.own).takeIf { it > 0 } ?: base
        if (p > 0) bigPrice.element.text = Fa.group(p)
        val ch = changeOf(live, usdt)
        paintChange(bigChange.element, ch, look)
        // تغییر ۲۴ ساعت به تومان، از درصد تغییر و قیمت امروز
        val pct = ch.toDoubleOrNull()
        // Toman change from the percent: today's price minus yesterday's p/(1+pct/100). For p =
        // 101000 and pct = 1, that is 101000 − 100000 = +1000.
        bigAbs.element.text = if (pct == null || p <= 0) "—"
            else signed((p - p / (1 + pct / 100)).roundToLong()) + " تومان"
        big.contentDescription = "قیمت خرید تتر ${bigPrice.element.text} تومان"
        for ((item, pr, chv) in smallFigs) {
            pr.text = priceText(live, item)
            paintChange(chv, changeOf(live, item), look)
        }
        // The short list is only redrawn while the home tab shows. Reading the Ref gives the tab's
        // value at this tick.
        if (tab.element == "home") {
            listHost.removeAllViews()
            val top = items.take(5)
            // The last row is flagged, e.g. for five items the row at index 4.
            top.forEachIndexed { i, item -> marketRow(listHost, screen, item, look, live, base, c, i == top.size - 1) }
        }
    }

    // ── market ──────────────────────────────────────────────────────────────

    private fun market(s: Screen, v: JSONObject, items: List<Item>, live: Live) {
        val root = s.root
        val c = root.context
        val look = Kit.look
        s.title("بازار")
        s.place("market")
        val base = v.list("Coins").firstOrNull { it.str("Code") == "USDT" }?.num("PriceRaw") ?: 0L
        // These three refs are shared by the redraw, the query watcher and the held fetch, so each
        // draws with the others' latest values.
        val q = Ref.ObjectRef<String>().apply { element = "" }
        val chip = Ref.ObjectRef<String>().apply { element = "all" }
        val held = Ref.ObjectRef<Set<String>>().apply { element = emptySet() }
        val search = root.field("جستجو", "", "نام یا نماد ارز", icon = "search")
        root.underTabs(listOf("toman" to "بازار تومانی", "usdt" to "بازار تتری"), "toman") { k ->
            if (k == "usdt") DashMarketSay(s)(k) else DashMarketNoop(k)
        }
        val chips = root.column(DashMarketChipsHost)
        root.space(6)
        val listHost = root.column(DashHomeListHost)
        val redraw = DashMarketRedraw(listHost, s, q, chip, held, items, look, live, base, c)
        chips.segmented(listOf("all" to "همه", "held" to "دارایی‌های من"), chip.element) { k ->
            chip.element = k
            // دارایی‌ها پیش از فیلتر دوباره خوانده می‌شود.
            if (k == "held") s.act.aside(DashMarketDrawChipsFetch(s),
                DashMarketHeld(held, listHost, s, q, chip, items, look, live, base, c))
            // Runs on every chip choice, so the list changes at once, before any fetch returns.
            redraw()
        }
        // Each edit passes the field's whole current value as the new query.
        search.input.addTextChangedListener(watch {
            DashMarketQuery(q, listHost, s, chip, held, items, look, live, base, c)(search.value)
        })
        redraw()
        // The first holdings read, so the "held" chip has a set before anyone taps it. Because it
        // goes through aside, its answer is dropped if another screen is shown first.
        s.act.aside(DashMarketFetchCoins(s), DashMarketHeld(held, listHost, s, q, chip, items, look, live, base, c))
        // Stale reads do nothing on the market tab: the last prices stay with no note.
        s.act.every(LIVE_MS, FollowCheck(s, live, redraw, {}))
    }

    /** The market list, filtered by the query [q], the chip ("held": only [held] coins). */
    fun drawList(
        listHost: LinearLayout, screen: Screen, q: Ref.ObjectRef<String>, chip: Ref.ObjectRef<String>,
        held: Ref.ObjectRef<Set<String>>, items: List<Item>, look: Look, live: Live, base: Long, context: Context,
    ) {
        listHost.removeAllViews()
        // Both sides go through Fa.search, so the match compares the normalized query against the
        // normalized code+name, e.g. "btc" inside "BTC" plus the name.
        val want = Fa.search(q.element)
        val shown = items.filter {
            (want.isEmpty() || Fa.search(it.code + it.name).contains(want)) &&
                (chip.element != "held" || it.code in held.element)
        }
        // The empty message depends on the chip, so an empty holdings filter reads differently
        // from a search with no match.
        if (shown.isEmpty()) listHost.text(
            if (chip.element == "held") "ارزی در دارایی‌های شما نیست" else "ارزی پیدا نشد", 13f, look.mut, center = true)
        shown.forEachIndexed { i, item -> marketRow(listHost, screen, item, look, live, base, context, i == shown.size - 1) }
    }

    /** Reads the live prices off the main thread; [done] when they came, [stale] when not. */
    fun followRead(screen: Screen, live: Live, done: () -> Unit, stale: () -> Unit) {
        // Uses aside, so a reply that arrives after another screen is shown is dropped and nothing
        // is painted.
        screen.act.aside({ screen.act.api.get("/api/prices") }) { r ->
            val book = (r as? Reply.Other)?.let { runCatching { JSONObject(String(it.body, Charsets.UTF_8)) }.getOrNull() }
            // A reply that isn't JSON, or JSON without Coins, counts as stale. [live] is then left
            // as it was.
            if (book == null || !book.has("Coins")) stale() else {
                for (c in book.list("Coins")) {
                    // Buy is rounded to whole toman. Zero, missing or negative keeps the previous
                    // entry.
                    c.optDouble("Buy", 0.0).roundToLong().takeIf { it > 0 }?.let { live.buy[c.str("Code")] = it }
                    live.change[c.str("Code")] = c.str("Change")
                }
                // The book's own At time, or now when it has none, drives the stale note's clock.
                live.at = book.optLong("At", System.currentTimeMillis())
                done()
            }
        }
    }

    private fun marketRow(host: LinearLayout, s: Screen, item: Item, look: Look, live: Live, base: Long, c: Context, last: Boolean) {
        // A live price first, else the row's own text parsed by Fa.toman.
        val price = live.buy[item.code] ?: Fa.toman(item.own)
        // قیمت تتری کنار نام، برای ارزهای دیگر
        val inUsdt = if (item.code != "USDT" && base > 0 && price > 0) " · ≈ ${Side.market(price.toDouble() / base)} USDT" else ""
        val ch = changeOf(live, item)
        host.listRow(item.code, item.name + inUsdt, priceText(live, item), percent(ch),
            if (ch.startsWith("-")) Tone.BAD else if (ch.toDoubleOrNull()?.let { it > 0 } == true) Tone.GOOD else Tone.PLAIN,
            last = last, onClick = item.to()?.let { to -> { s.go(to) } }
        ).addView(coinView(c, item.code, 32), 0,
            LinearLayout.LayoutParams(Kit.dp(c, 32), Kit.dp(c, 32)).apply { marginEnd = Kit.dp(c, 10) })
    }

    /**
     * A live price is grouped. Otherwise the row's own text is shown as given, or "—" when empty.
     */
    private fun priceText(live: Live, item: Item): String =
        live.buy[item.code]?.let { Fa.group(it) } ?: item.own.ifEmpty { "—" }

    private fun changeOf(live: Live, item: Item): String = live.change[item.code] ?: item.m.str("Change")

    /**
     * "0.8" gives "+0.8%", "-1.2" gives "-1.2%", "+3" stays "+3%", and "" gives "—".
     */
    private fun percent(ch: String): String =
        if (ch.isEmpty()) "—" else (if (ch.startsWith("-") || ch.startsWith("+")) ch else "+$ch") + "%"

    /**
     * Magnitude grouped with the sign in front. Zero gets no sign.
     */
    private fun signed(n: Long): String = (if (n > 0) "+" else if (n < 0) "-" else "") + Fa.group(abs(n))

    private fun paintChange(t: TextView?, ch: String, look: Look) {
        // A view the builders never filled is skipped.
        t ?: return
        t.text = percent(ch)
        t.setTextColor(when {
            ch.startsWith("-") -> look.redText
            ch.toDoubleOrNull()?.let { it > 0 } == true -> look.greenText
            else -> look.mut
        })
    }

    // ── buy form ────────────────────────────────────────────────────────────

    private fun buy(s: Screen, v: JSONObject, me: JSONObject, items: List<Item>, live: Live) {
        val root = s.root
        val c = root.context
        val look = Kit.look
        s.title("خرید")
        // The home tab stays marked while buying.
        s.place("home")
        val coins = v.list("Coins")
        // With no coins to buy there is no form, only the server's error or a default notice.
        if (coins.isEmpty()) {
            root.alert(s.page.error.ifEmpty { "فعلاً ارزی برای خرید نیست." }, Tone.WARN)
            return
        }
        val draft = Drafts.of("buy")
        // The chosen coin comes from the query, then the page's Asset, then the draft.
        val want = s.query("asset").ifEmpty { v.str("Asset") }.ifEmpty { draft["asset"].orEmpty() }
        val coin = Ref.ObjectRef<JSONObject>()
        // An unknown or empty code falls back to the first coin.
        coin.element = coins.firstOrNull { it.str("Code") == want } ?: coins[0]
        // آنچه برای همین ارز تایپ شده بود، از پیش‌نویس برمی‌گردد.
        val same = draft["asset"] == coin.element.str("Code")
        // The draft's mode and typed amount return only when the draft is for this same coin.
        // Otherwise the form starts in toman mode and empty.
        val by = Ref.ObjectRef<String>().apply { element = if (same) draft["by"] ?: "toman" else "toman" }
        val typed = Ref.ObjectRef<String>().apply { element = if (same) draft["typed"].orEmpty() else "" }
        // The page's error starts as the refusal. Any keypad key clears it in [buyKey].
        val refused = Ref.ObjectRef<String>().apply { element = s.page.error }
        val padUp = Ref.BooleanRef()
        // Filled at the end, after every piece is built. Pieces built earlier call through this
        // Ref, so they reach the final repaint.
        val paint = Ref.ObjectRef<(() -> Unit)?>()
        val pairName = Ref.ObjectRef<TextView?>()
        val pairPick = Ref.ObjectRef<View?>()
        val pairChange = Ref.ObjectRef<TextView?>()
        val dayChange = Ref.ObjectRef<TextView?>()
        val buyPrice = Ref.ObjectRef<TextView?>()
        val sellPrice = Ref.ObjectRef<TextView?>()
        val buyBtn = Ref.ObjectRef<TextView?>()
        val amountFig = Ref.ObjectRef<TextView?>()
        val amountUnit = Ref.ObjectRef<TextView?>()
        val amountShell = Ref.ObjectRef<LinearLayout?>()
        val got = Ref.ObjectRef<TextView?>()
        val words = Ref.ObjectRef<TextView?>()
        val disc = Ref.ObjectRef<TextView?>()
        val limits = Ref.ObjectRef<TextView?>()
        val slider = Ref.ObjectRef<ShareSlider?>()
        val byHolder = Ref.ObjectRef<LinearLayout?>()
        // موجودی نامعلوم (-1) نوار سهم کیف پول را پنهان می‌کند.
        val wallet = if (v.isNull("Wallet")) -1L else v.optLong("Wallet", -1L)
        // The keypad's extra key is fixed from the mode at build time: "000" for toman and "." for
        // a coin amount.
        val keys = Keypad(c, if (by.element == "toman") "000" else ".", DashBuyKeys(refused, typed, by, coin, paint.sure()))
        // The back handler gets the pad state and the keypad.
        s.onBack(PadCheck(padUp, s, keys, amountShell, c, refused))
        root.row(0, BuyRowBuilder(c, pairPick, pairChange.sure(), look, pairName.sure(), s, coins, coin, items, by, typed, paint))
        // An empty row that then takes the form and the price column side by side, weighted 3 to
        // 2.
        val pair = root.row(12) { }
        pair.addView(column(c, DashBuyForm(v.list("Sells"), look, byHolder.sure(), c, amountShell.sure(), amountFig.sure(),
            amountUnit.sure(), words.sure(), slider.sure(), wallet, got.sure(), v, disc.sure(), limits.sure(), buyBtn.sure(),
            s, coin, refused, padUp, keys, by, typed, paint.sure(), me)), LinearLayout.LayoutParams(0, -2, 3f))
        pair.addView(column(c, BuySide(look, c, buyPrice.sure(), sellPrice.sure(), dayChange.sure())),
            LinearLayout.LayoutParams(0, -2, 2f).apply { marginStart = Kit.dp(c, 12) })
        val lower = root.column(DashBuyLowerHost)
        val note = lower.text("", 12f, look.warnText, block = BuyFormNote(c))
        lower.text("قیمت نهایی و روش دریافت و پرداخت را در مرحلهٔ بعد می‌بینید.", 12f, look.mut, block = BuyFormWrap)
        // خریدی که پیش‌فاکتور گرفته و هنوز تمام نشده
        v.obj("Next")?.str("To")?.takeIf { it.startsWith("/") }?.let { to ->
            lower.space(8)
            lower.button("ادامهٔ خرید قبلی", Btn.LINE, "buy", onClick = DashNextClick(s, Next(to)))
        }
        // Negative min and max toman values are clamped to 0. The repaint gets every view Ref, the
        // limits and the wallet.
        paint.element = BuyPaint(draft, coin, by, typed, pairName, pairPick, buyBtn, buyPrice, sellPrice, keys, amountFig,
            look, amountUnit, amountShell, got, words, disc, refused, limits, v,
            Fa.toman(v.str("MinToman")).coerceAtLeast(0L), Fa.toman(v.str("MaxToman")).coerceAtLeast(0L),
            slider, wallet, items, byHolder, paint, c, live, pairChange, dayChange)
        // The first paint fills every view that the builders left empty.
        paint.element!!()
        s.act.every(LIVE_MS, FollowCheck(s, live, {
            // A good read hides the stale note and repaints only the change figures.
            note.visibility = View.GONE
            BuyLiveRefresh(coin, live, pairChange.sure(), look, dayChange.sure(), items)()
        }, {
            // A failed read shows the note with the time of the last good read from [Live.at].
            note.text = "قیمت‌ها به‌روز نیست؛ آخرین قیمت ساعت ${Fa.clock(live.at)}"
            note.visibility = View.VISIBLE
        }))
    }

    /** Repaints the pair's change line and the 24 h change of the price column for the current coin. */
    fun <T : TextView?> paintLive(
        coin: Ref.ObjectRef<JSONObject>, live: Live, pairChange: Ref.ObjectRef<T>, look: Look,
        dayChange: Ref.ObjectRef<T>, market: List<Item>,
    ) {
        // The live change wins. Otherwise the market row's Change is used, or "" when the coin has
        // no row.
        val ch = live.change[coin.element.str("Code")] ?: item(market, coin)?.m?.str("Change").orEmpty()
        paintChange(pairChange.element, ch, look)
        paintChange(dayChange.element, ch, look)
    }

    /** The market row of the current coin. */
    fun item(market: List<Item>, coin: Ref.ObjectRef<JSONObject>): Item? =
        market.firstOrNull { it.code == coin.element.str("Code") }

    /** Toman per unit of the current coin. */
    fun price(coin: Ref.ObjectRef<JSONObject>): Long = coin.element.num("PriceRaw")

    /** The coin's short name for amounts, its code when it has none. */
    fun short(coin: Ref.ObjectRef<JSONObject>): String = coin.element.str("Short").ifEmpty { coin.element.str("Code") }

    /** Toman of the typed amount: as typed in toman mode, else the amount at [price]; 0 when none. */
    fun toman(by: Ref.ObjectRef<String>, typed: Ref.ObjectRef<String>, coin: Ref.ObjectRef<JSONObject>): Long =
        if (by.element == "toman") Fa.toman(typed.element).coerceAtLeast(0L)
        else BoxMath.tomanFor(typed.element, price(coin)).toLongOrNull() ?: 0L

    /** The pay-by switch: typing toman or the coin's amount. A switch clears what was typed. */
    fun <F : (() -> Unit)?> drawBy(
        byHolder: Ref.ObjectRef<LinearLayout?>, coin: Ref.ObjectRef<JSONObject>, by: Ref.ObjectRef<String>,
        typed: Ref.ObjectRef<String>, paint: Ref.ObjectRef<F>, c: Context,
    ) {
        // Nothing is drawn before the form has supplied its host.
        val host = byHolder.element ?: return
        host.removeAllViews()
        // Tapping the mode already chosen does nothing. A real switch clears the typed amount so
        // it isn't read in the other unit.
        host.segmented(listOf("toman" to "به تومان", "asset" to "به ${short(coin)}"), by.element) { k ->
            if (k != by.element) {
                by.element = k
                typed.element = ""
                paint.element?.invoke()
            }
        }
        host.space(8)
    }

    /** Shows or hides the buy keypad; the amount field looks focused while it is up. */
    fun <T : LinearLayout?> padShow(
        padUp: Ref.BooleanRef, screen: Screen, keys: Keypad, amountShell: Ref.ObjectRef<T>, context: Context,
        refused: Ref.ObjectRef<String>, show: Boolean,
    ) {
        padUp.element = show
        // With a pad set, MainActivity.framed moves the keypad into the dock and hides the tab
        // bar. Setting null gives both back.
        screen.act.bar.pad = if (show) keys else null
        // The amount field looks focused while the pad is up, and marked while a refusal stands.
        amountShell.element?.background = Kit.fieldBg(context, show, refused.element.isNotEmpty())
        // Keeps the scroll position, so opening the pad doesn't jump the form to the top.
        screen.act.framed(true)
    }

    /** Whether the gate is shut with a reason to show under the button. */
    fun asksAtTheButton(v: JSONObject): Boolean =
        v.obj("Gate")?.let { !it.flag("Open") && it.str("FullWhy").isNotEmpty() } ?: false

    // ── recent orders ───────────────────────────────────────────────────────

    private fun recent(s: Screen, v: JSONObject) {
        val orders = v.list("Orders")
        // Without orders the section is left out entirely, heading included.
        if (orders.isEmpty()) return
        s.root.space(14)
        s.root.sectionHead("سفارش‌های اخیر", "", "همه") { s.go("/panel/orders") }
        // At most five orders here. "همه" opens the full list.
        s.root.card(14, ListOrderRows(orders.take(5), s))
    }

    /** One order line: `{ID, Asset, AssetName, Toman, StatusLabel, StatusClass, Created}`. */
    fun orderRow(card: LinearLayout, s: Screen, o: JSONObject) {
        val c = card.context
        // A missing AssetName falls back to the code. An empty Toman leaves that cell blank.
        card.listRow("خرید " + o.str("AssetName").ifEmpty { o.str("Asset") }, o.time("Created"), o.str("StatusLabel"),
            o.str("Toman").let { if (it.isEmpty()) "" else "$it تومان" }, toneOf(o.str("StatusClass")),
            onClick = { s.go("/panel/orders/" + o.str("ID")) }
        ).addView(coinView(c, o.str("Asset"), 32), 0,
            LinearLayout.LayoutParams(Kit.dp(c, 32), Kit.dp(c, 32)).apply { marginEnd = Kit.dp(c, 10) })
    }
}

/** Same view refs, read without the null check the pieces written for them skip. */
@Suppress("UNCHECKED_CAST")
private fun <T> Ref.ObjectRef<T?>.sure(): Ref.ObjectRef<T> = this as Ref.ObjectRef<T>

/** One key of the buy keypad: edits the typed amount within its limits, clears a refusal and repaints. */
internal fun <F : (() -> Unit)?> buyKey(
    refused: Ref.ObjectRef<String>, typed: Ref.ObjectRef<String>, by: Ref.ObjectRef<String>,
    coin: Ref.ObjectRef<JSONObject>, paint: Ref.ObjectRef<F>, k: String,
) {
    // The rules depend on the mode. Toman is whole digits up to 14 characters. A coin amount
    // allows a dot only when the coin's Decimals is positive, and at most Decimals digits after
    // it.
    val t = typed.element
    val toman = by.element == "toman"
    typed.element = when {
        k == "del" -> t.dropLast(1)
        k == "clear" -> ""
        // تومان تا ۱۴ رقم؛ مقدار ارز تا اعشار خود ارز
        k == "000" -> if (!toman || t.isEmpty() || t.length > 11) t else t + "000"
        // An empty field gives "0.". A second dot is ignored.
        k == "." -> if (toman || '.' in t || coin.element.num("Decimals") <= 0) t else t.ifEmpty { "0" } + "."
        // Any other non-digit key leaves the text as it is.
        k.length != 1 || !k[0].isDigit() -> t
        // A leading zero is refused in toman mode.
        toman -> if ((t.isEmpty() && k == "0") || t.length >= 14) t else t + k
        '.' in t -> if (t.substringAfter('.').length >= coin.element.num("Decimals")) t else t + k
        else -> if (t == "0") k else if (t.length >= 14) t else t + k
    }
    // Every key clears the refusal, even one that changed nothing.
    refused.element = ""
    paint.element?.invoke()
}

/** Shows the buy keypad, as [Dash.padShow] does. */
internal fun <T : LinearLayout?> buyPadShow(
    padUp: Ref.BooleanRef, screen: Screen, keys: Keypad, amountShell: Ref.ObjectRef<T>, context: Context,
    refused: Ref.ObjectRef<String>, show: Boolean,
) = Dash.padShow(padUp, screen, keys, amountShell, context, refused, show)

/**
 * The buy button: posts `/panel/buy` with `asset, by, amount, toman` from the form's draft; the
 * server answers with buy_next. A shut gate leads to the identity check instead.
 */
internal fun purchase(s: Screen, coin: Ref.ObjectRef<JSONObject>, v: JSONObject) {
    // A shut gate sends the user to the identity check when NeedFull holds, else to the limits
    // page. Nothing is posted.
    v.obj("Gate")?.takeIf { !it.flag("Open") }?.let {
        s.go(if (it.flag("NeedFull")) "/panel/kyc" else "/panel/limits")
        return
    }
    // The mode and amount come from the saved buy draft, not from the form's Refs.
    val draft = Drafts.of("buy")
    val by = draft["by"] ?: "toman"
    val typed = draft["typed"].orEmpty()
    if (typed.isEmpty()) {
        s.act.say(if (by == "toman") "مبلغ خرید را وارد کنید." else "مقدار خرید را وارد کنید.")
        return
    }
    val price = Dash.price(coin)
    // Both units are sent. Amount from toman uses the coin's Decimals, and toman from a coin
    // amount uses BoxMath.tomanFor at the page's price.
    val amount = if (by == "toman") BoxMath.amountFor(typed, price, coin.element.num("Decimals").toInt()) else typed
    val toman = if (by == "toman") typed else BoxMath.tomanFor(typed, price)
    s.post("/panel/buy", mapOf("asset" to coin.element.str("Code"), "by" to by, "amount" to amount, "toman" to toman))
}

/** The invitation link: opens the address in `me.Invite` outside the app. */
internal fun invite(context: Context, me: JSONObject, s: Screen) {
    val link = me.str("Invite")
    // An empty link gets a message instead of an outside open.
    if (link.isEmpty()) s.act.say("پیوند دعوت هنوز آماده نیست.") else s.act.outside(link)
}
