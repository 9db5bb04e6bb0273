/*
 * Builds the coin screens from the JSON view model `s.v`: the holdings overview and its history
 * tab, a single coin's page, the withdraw flow, the payout confirmation codes and a payout's
 * status page. `page` routes on the `coin` query, and `payout` routes on the payout's `Confirm`
 * flag. Navigation links are built from `LIST`. The withdraw flow keeps amount, address, memo and
 * step in the `Drafts` entry named by `SLOT`, and redraws its stage from that map on every change.
 * The blocked withdraw page and the payout pages drop that entry, so the next withdraw starts
 * empty. Prices load through `s.act.aside` after the first draw, and their callback redraws the
 * holdings list and the total.
 */
package com.calnetec.app.screens

import android.graphics.Color
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Rules
import com.calnetec.app.core.Side
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.band
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.card
import com.calnetec.app.ui.coinView
import com.calnetec.app.ui.column
import com.calnetec.app.ui.field
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.fold
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.line
import com.calnetec.app.ui.link
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.sectionHead
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf
import com.calnetec.app.ui.underTabs
import com.calnetec.app.ui.whole
import org.json.JSONObject

/**
 * The coin screens: the holdings overview and its history tab, one coin's own
 * page, the three-step withdraw flow, the withdraw codes and a payout's status page.
 */
object Coins {
    /**
     * Base path for every link here: `?coin=<code>` opens one coin, `?tab=moves` or `?tab=coins`
     * picks an overview tab, `/withdraw` starts a withdraw and `/payout/<id>` opens a payout.
     */
    private const val LIST = "/panel/coins"
    /**
     * Key of the withdraw draft in `Drafts`. The flow fills it step by step, and the blocked
     * withdraw page and the payout page drop it.
     */
    private const val SLOT = "coinout"

    /**
     * Pins a value with no Arabic-script letter to LTR so its Latin glyphs stay
     * in order; empty or Persian text passes through unchanged.
     */
    internal fun fig(s: String): String =
        if (s.isEmpty() || s.any { it in '\u0600'..'\u06FF' }) s else ltr(s)

    /** Breaks a state label onto a new line after each "؛ ". */
    internal fun state(label: String): String = label.replace("\u061b ", "\u061b\n")

    /**
     * Routes `/panel/coins?coin=<code>` to that coin's own page, and the bare
     * list to the holdings overview ([held]).
     */
    fun page(s: Screen) {
        // Empty when the route has no `coin` query, which skips the lookup.
        val code = s.query("coin")
        val asset = if (code.isNotEmpty()) {
            // Matches on the `Asset` code. An unknown code gives null and falls back to the
            // overview rather than to an error page.
            s.v.list("Assets").firstOrNull { it.str("Asset") == code }
        } else {
            null
        }
        if (asset != null) coinPage(s, asset) else held(s)
    }

    /** The holdings overview, or the balance history with `tab=moves`. */
    private fun held(s: Screen) {
        val root = s.root
        val context = root.context
        val look = Kit.look
        val v = s.v
        // "moves" shows only the history, "coins" shows the overview limited to coins, and any
        // other value (including none) shows the full overview.
        val tab = s.query("tab")
        val payouts = v.list("Payouts")
        val moves = v.list("Entries")

        // The history tab returns early after its lists, so no toolbar, tabs, totals or holdings
        // are built for it.
        if (tab == "moves") {
            s.title("\u062a\u0627\u0631\u06cc\u062e\u0686\u0647\u0654 \u0627\u0631\u0632\u0647\u0627")
            root.payouts(s, payouts, "\u0628\u0631\u062f\u0627\u0634\u062a\u200c\u0647\u0627")
            if (moves.isNotEmpty()) {
                root.sectionHead("\u06af\u0631\u062f\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc \u0627\u0631\u0632")
                // Only the first six moves stay open; the rest go into a fold. For example, nine
                // entries show six rows, with three inside the fold.
                moves.take(6).forEach { root.move(s, it, true) }
                if (moves.size > 6) {
                    root.fold("\u06af\u0631\u062f\u0634\u200c\u0647\u0627\u06cc \u067e\u06cc\u0634 \u0627\u0632 \u0627\u06cc\u0646") {
                        moves.drop(6).forEach { e -> move(s, e, true) }
                    }
                }
            }
            // The empty state appears only when both payouts and moves are empty; either list
            // alone suppresses it.
            if (payouts.isEmpty() && moves.isEmpty()) {
                root.calm(
                    "history",
                    "\u0647\u0646\u0648\u0632 \u06af\u0631\u062f\u0634\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f",
                    "\u0628\u0631\u062f\u0627\u0634\u062a\u200c\u0647\u0627 \u0648 \u06af\u0631\u062f\u0634 \u0627\u0631\u0632\u0647\u0627\u06cc \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0627\u06cc\u0646\u062c\u0627 \u062f\u06cc\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.",
                )
            }
            return
        }

        // Also picks the selected tab below and blanks the headline total, since no coins-only
        // total is computed.
        val coinsOnly = tab == "coins"
        val me = s.act.me
        // The toman wallet shows only when this account has one.
        val hasWallet = me != null && me.flag("wallet")
        // Without a wallet the toman part of the total is 0. With one, any negative parsed amount
        // is clamped to 0, so "-500" counts as 0.
        val toman = if (hasWallet) Fa.toman(me?.str("wallet_toman") ?: "").coerceAtLeast(0L) else 0L

        s.place("assets")
        s.title("\u062f\u0627\u0631\u0627\u06cc\u06cc\u200c\u0647\u0627")
        // The single toolbar tool opens this same route on the history tab.
        s.act.bar.tools =
            listOf(Triple("history", "\u062a\u0627\u0631\u06cc\u062e\u0686\u0647", { s.go("$LIST?tab=moves") }))

        // The view sets `OK` to "cancelled" when the user arrives after a withdraw was called off,
        // which shows the good-tone notice.
        if (v.str("OK") == "cancelled") {
            root.alert(
                "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0631\u062f\u0627\u0634\u062a \u0644\u063a\u0648 \u0634\u062f \u0648 \u0686\u06cc\u0632\u06cc \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0645\u0627 \u06a9\u0645 \u0646\u0634\u062f.",
                Tone.GOOD,
            )
        }

        // `listOfNotNull` drops the wallet tab when the account has none, leaving two tabs instead
        // of three.
        val tabs = listOfNotNull(
            "all" to "\u06a9\u0644\u06cc",
            if (hasWallet) "toman" to "\u06a9\u06cc\u0641 \u062a\u0648\u0645\u0627\u0646\u06cc" else null,
            "coins" to "\u0627\u0631\u0632\u0647\u0627",
        )
        // The selected key is only ever "coins" or "all". The wallet tab resets to another route
        // through `act.reset`, while the other two reload this list with `s.go`.
        root.underTabs(tabs, if (coinsOnly) "coins" else "all") { key ->
            when (key) {
                "toman" -> s.act.reset("/panel/wallet")
                "coins" -> s.go("$LIST?tab=coins")
                else -> s.go(LIST)
            }
        }

        // A stored "1" under `hide_bal` masks the headline, every row balance and every worth, and
        // it also stops the price callback from writing the total.
        val hide = s.act.vault.plain("hide_bal") == "1"
        root.space(14)
        root.row(6) {
            text(if (coinsOnly) "\u0627\u0631\u0632\u0647\u0627" else "\u06a9\u0644\u06cc", 13f, look.mut)
        }
        // When shown, the "all" tab first displays only the wallet amount; the price callback
        // later swaps in the wallet plus the priced coins.
        val shown: CharSequence =
            when {
                hide -> "******"
                !coinsOnly -> Kit.figure(Fa.group(toman) + " \u062a\u0648\u0645\u0627\u0646", look.mut, 0.55f)
                else -> "\u2014"
            }
        val sum = root.text(shown, 27f, look.ink, true) { gravity = Gravity.CENTER }
        Kit.fit(sum, 16f)
        root.text("", 12f, look.mut) { gravity = Gravity.CENTER }
        root.space(14)
        root.row(8) {
            // An empty current code means any coin picked in the sheet navigates, because the
            // picker navigates only when the pick differs from the code passed in.
            button("\u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632", Btn.GREEN, "out") { pickCoin(s, "") }
            // The trade shortcut needs both a wallet and the account's `trade` flag.
            if (hasWallet && me?.flag("trade") == true) {
                button("\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u0634 \u0622\u0646\u06cc", Btn.GREEN, "swap") { s.go("/panel/trade") }
            }
        }
        root.band(16, 6)

        // Zero balances are hidden unless the user turned that off.
        var small = s.act.vault.plain("hide_small") != "0"
        // An empty column that `draw()` clears and refills in place, so the header above and the
        // payout lists below are never rebuilt.
        val listHost = context.column { }
        // Starts empty, so the first draw shows no worth lines; the price callback replaces it and
        // redraws.
        var pays: Map<String, Double> = emptyMap()
        root.addView(listHost, LinearLayout.LayoutParams(-1, -2))

        // Redraws the holdings list after a toggle or fresh prices.
        fun draw() {
            // Rebuilding from scratch keeps the toggle label, the filter and the worth lines in
            // step with `small`, `pays` and `hide`.
            listHost.removeAllViews()
            listHost.row {
                setPadding(0, Kit.dp(context, 6), 0, Kit.dp(context, 2))
                text("\u062f\u0627\u0631\u0627\u06cc\u06cc\u200c\u0647\u0627", 15f, look.ink, true) { maxLines = 1 }
                    .layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                addView(
                    TextView(context).apply {
                        text = (if (small) "\u2611 " else "\u2610 ") +
                            "\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc\u200c\u0647\u0627\u06cc \u0635\u0641\u0631"
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
                        setTextColor(look.mut)
                        includeFontPadding = false
                        maxLines = 1
                        gravity = Gravity.CENTER_VERTICAL
                        // TextView's own minimum height and View's minimum height are separate
                        // constraints; both are set to 44dp so the tap target keeps that height.
                        minHeight = Kit.dp(context, 44)
                        minimumHeight = Kit.dp(context, 44)
                        isClickable = true
                        isFocusable = true
                        contentDescription =
                            "\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc\u200c\u0647\u0627\u06cc \u0635\u0641\u0631\u060c " +
                            (if (small) "\u0631\u0648\u0634\u0646" else "\u062e\u0627\u0645\u0648\u0634")
                        // Flips the filter, writes "1" or "0" to the vault so the choice survives
                        // later visits, and redraws only this list.
                        setOnClickListener {
                            small = !small
                            s.act.vault.plain("hide_small", if (small) "1" else "0")
                            draw()
                        }
                    },
                )
            }
            // The wallet row appears only on the "all" tab. It opens the wallet by resetting the
            // route, and its returned view gets a spoken description of its own.
            if (!coinsOnly && hasWallet) {
                listHost.assetLine(
                    "toman",
                    "\u062a\u0648\u0645\u0627\u0646",
                    "\u06a9\u06cc\u0641 \u062a\u0648\u0645\u0627\u0646\u06cc",
                    if (hide) "******" else Fa.group(toman),
                    "\u0642\u0627\u0628\u0644 \u0628\u0631\u062f\u0627\u0634\u062a",
                ) { s.act.reset("/panel/wallet") }.contentDescription =
                    "\u062a\u0648\u0645\u0627\u0646\u060c \u06a9\u06cc\u0641 \u062a\u0648\u0645\u0627\u0646\u06cc\u060c " +
                    (if (hide) "******" else Fa.group(toman) + " \u062a\u0648\u0645\u0627\u0646")
            }
            val assets = v.list("Assets")
            // With the filter on, a coin is listed only if its `Raw` is above zero. Three assets
            // with `Raw` of 0, 5 and 0 leave a single row.
            for (a in if (small) assets.filter { it.num("Raw") > 0L } else assets) {
                val code = a.str("Asset")
                // Null until prices arrive or when no price exists for this code; a null worth
                // leaves the second line empty.
                val worth = pays[code]?.let { price -> Side.worth(a.str("Balance"), price) }
                listHost.assetLine(
                    code,
                    code,
                    a.str("Name"),
                    if (hide) "******" else a.str("Balance"),
                    if (worth != null && !hide) "\u2248 " + Fa.group(worth) + " \u062a\u0648\u0645\u0627\u0646" else "",
                ) { s.go("$LIST?coin=$code") }
            }
            // Checked on the unfiltered list, so the empty-holdings block depends on real holdings
            // and not on the zero-balance toggle.
            val anyHeld = assets.any { it.num("Raw") > 0L }
            val keepOn = v.flag("KeepOn")
            val trade = s.act.me?.flag("trade") == true
            val keep =
                "\u0645\u0648\u0642\u0639 \u062e\u0631\u06cc\u062f\u060c \u062f\u0631 \u0645\u0631\u062d\u0644\u0647\u0654 \u062a\u06a9\u0645\u06cc\u0644 \u062e\u0631\u06cc\u062f \u00ab\u0627\u0631\u0632 \u0631\u0627 \u062f\u0631 \u062d\u0633\u0627\u0628 \u0646\u06af\u0647 \u062f\u0627\u0631\u06cc\u062f\u00bb \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f \u062a\u0627 \u0627\u0631\u0632 \u0628\u0647 \u0627\u06cc\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc \u0627\u0636\u0627\u0641\u0647 \u0634\u0648\u062f."
            // With nothing held there are three cases. With `KeepOn`, the keep text and a buy
            // button show; without it but with trade, a trade hint and a trade button show;
            // otherwise only a line saying coins cannot be kept.
            if (!anyHeld) {
                listHost.text(
                    "\u0627\u0631\u0632\u06cc \u062f\u0631 \u062d\u0633\u0627\u0628 \u0646\u06af\u0647 \u0646\u062f\u0627\u0634\u062a\u0647\u200c\u0627\u06cc\u062f",
                    14f,
                    look.ink,
                    true,
                    center = true,
                ) { setPadding(0, Kit.dp(context, 18), 0, Kit.dp(context, 4)) }
                listHost.text(
                    if (!keepOn) {
                        if (trade) {
                            "\u0627\u0631\u0632\u06cc \u06a9\u0647 \u062f\u0631 \u00ab\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u0634 \u0622\u0646\u06cc\u00bb \u0645\u06cc\u200c\u062e\u0631\u06cc\u062f \u0628\u0647 \u0627\u06cc\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc \u0627\u0636\u0627\u0641\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f."
                        } else {
                            "\u0646\u06af\u0647\u200c\u062f\u0627\u0634\u062a\u0646 \u0627\u0631\u0632 \u062f\u0631 \u062d\u0633\u0627\u0628 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a."
                        }
                    } else {
                        keep
                    },
                    12.5f,
                    look.mut,
                    center = true,
                ) {
                    setPadding(Kit.dp(context, 10), 0, Kit.dp(context, 10), Kit.dp(context, 12))
                    setLineSpacing(0f, 1.15f)
                }
                if (keepOn) {
                    listHost.button("\u062e\u0631\u06cc\u062f \u0627\u0631\u0632", Btn.GREEN, "buy") { s.act.reset("/panel/buy") }
                } else if (trade) {
                    listHost.button("\u062e\u0631\u06cc\u062f \u0648 \u0641\u0631\u0648\u0634 \u0622\u0646\u06cc", Btn.GREEN, "swap") { s.go("/panel/trade") }
                }
            } else if (keepOn) {
                // When something is held, the keep text is still shown as a note as long as
                // `KeepOn` is set.
                listHost.note(keep)
            }
        }
        // The first draw runs before prices, so balances appear at once without worth lines.
        draw()

        // Prices arrive later; they fill in each coin's toman worth and the total.
        s.act.aside({ Side.prices(s.act) }) { got ->
            pays = got
            if (!hide && !coinsOnly) {
                // Coins without a price add 0. For example, a wallet of 1,000,000 plus two priced
                // coins worth 150,000 and 100,000 and one unpriced coin gives 1,250,000.
                val total = toman + v.list("Assets").sumOf { a ->
                    got[a.str("Asset")]?.let { price -> Side.worth(a.str("Balance"), price) } ?: 0L
                }
                sum.text = Kit.figure(Fa.group(total) + " \u062a\u0648\u0645\u0627\u0646", look.mut, 0.55f)
            }
            // Redraws after `pays` is set, so each row picks up its worth line.
            draw()
        }

        // The divider appears only when a payout or move section follows it.
        if (payouts.isNotEmpty() || moves.isNotEmpty()) {
            root.band(10, 6)
        }
        // The payout section header is drawn by `payouts` itself, which returns at once for an
        // empty list.
        root.payouts(s, payouts, "\u0628\u0631\u062f\u0627\u0634\u062a\u200c\u0647\u0627")
        // Same six-then-fold split as the history tab, below the holdings.
        if (moves.isNotEmpty()) {
            root.sectionHead("\u06af\u0631\u062f\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc \u0627\u0631\u0632")
            moves.take(6).forEach { root.move(s, it, true) }
            if (moves.size > 6) {
                root.fold("\u06af\u0631\u062f\u0634\u200c\u0647\u0627\u06cc \u067e\u06cc\u0634 \u0627\u0632 \u0627\u06cc\u0646") {
                    moves.drop(6).forEach { e -> move(s, e, true) }
                }
            }
        }
    }

    /**
     * ONE asset as a tappable row: a small coin (toman: a green disc with "ت"),
     * the name over its description, then the balance over its worth.
     */
    private fun LinearLayout.assetLine(
        code: String,
        title: String,
        sub: String,
        balance: String,
        worth: String,
        onClick: () -> Unit,
    ): LinearLayout {
        // Builds one tappable row, appends it to the receiver and returns it, so a caller can
        // overwrite its spoken description (the wallet row does).
        val ctx = context
        val look = Kit.look
        val line = LinearLayout(ctx)
        line.orientation = LinearLayout.HORIZONTAL
        // Forced RTL keeps the icon as the first child on the right edge, whatever the device's
        // layout direction.
        line.layoutDirection = View.LAYOUT_DIRECTION_RTL
        line.gravity = Gravity.CENTER_VERTICAL
        line.minimumHeight = Kit.dp(ctx, 62)
        line.setPadding(0, Kit.dp(ctx, 8), 0, Kit.dp(ctx, 8))
        line.isClickable = true
        line.isFocusable = true
        line.background = Kit.tint(ctx, 0, 0, 4f, true)
        line.setOnClickListener { onClick() }
        // One sentence for the whole line.
        line.contentDescription =
            title + "\u060c " + sub + "\u060c " + balance + (if (worth.isNotEmpty()) "\u060c $worth" else "")
        // The "toman" code gets a drawn green disc with a letter; every other code gets
        // `coinView`'s icon at 30dp.
        if (code == "toman") {
            val disc = FrameLayout(ctx)
            disc.background = Kit.tint(ctx, Color.parseColor("#1E7F57"), 0, 999f)
            disc.addView(
                TextView(ctx).apply {
                    text = "\u062a"
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    setTextColor(look.white)
                    typeface = Kit.bold
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                },
                FrameLayout.LayoutParams(-1, -1),
            )
            line.addView(
                disc,
                LinearLayout.LayoutParams(Kit.dp(ctx, 30), Kit.dp(ctx, 30)).apply { marginEnd = Kit.dp(ctx, 10) },
            )
        } else {
            line.addView(
                coinView(ctx, code, 30),
                LinearLayout.LayoutParams(Kit.dp(ctx, 30), Kit.dp(ctx, 30)).apply { marginEnd = Kit.dp(ctx, 10) },
            )
        }
        // Weight 1 lets the name column take the leftover width, so the balance column keeps its
        // natural width.
        line.addView(
            ctx.column {
                text(title, 15f, look.ink, true)
                text(sub, 12f, look.mut)
            },
            LinearLayout.LayoutParams(0, -2, 1f),
        )
        line.addView(
            ctx.column {
                // `fig` pins a Latin-digit balance to LTR so decimals and separators stay in order
                // within the RTL row.
                text(fig(balance), 15f, look.ink, true)
                if (worth.isNotEmpty()) text(worth, 11.5f, look.mut)
            },
            LinearLayout.LayoutParams(-2, -2).apply { marginStart = Kit.dp(ctx, 8) },
        )
        val chevron = ImageView(ctx)
        chevron.setImageDrawable(Kit.icon(ctx, "chev", look.mut))
        // Hidden from accessibility because the row's single description already covers it.
        chevron.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        line.addView(
            chevron,
            LinearLayout.LayoutParams(Kit.dp(ctx, 16), Kit.dp(ctx, 16)).apply { marginStart = Kit.dp(ctx, 6) },
        )
        addView(line, LinearLayout.LayoutParams(-1, -2))
        return line
    }

    /**
     * Payout list: the newest five plus every still-waiting payout stay in
     * view; the older finished ones fold below.
     */
    private fun LinearLayout.payouts(
        s: Screen,
        outs: List<JSONObject>,
        title: String,
    ) {
        if (outs.isEmpty()) return
        sectionHead(title)
        // `active` keeps the first five in list order plus any later payout whose class is "wait";
        // `older` is exactly the rest. With eight payouts where the seventh waits, `active` holds
        // 0–4 and 6, and `older` holds 5 and 7.
        val active = outs.filterIndexed { i, o -> i < 5 || o.str("Class") == "wait" }
        val older = outs.filterIndexed { i, o -> i >= 5 && o.str("Class") != "wait" }
        payoutRows(s, active)
        // The fold is added only when something is left over.
        if (older.isNotEmpty()) {
            fold("\u0628\u0631\u062f\u0627\u0634\u062a\u200c\u0647\u0627\u06cc \u067e\u06cc\u0634 \u0627\u0632 \u0627\u06cc\u0646") {
                payoutRows(s, older)
            }
        }
    }

    /**
     * Puts all given payouts in one card, one row each. The status label passes through `state`
     * for line breaks, the amount through `fig`, the tone follows the `Class`, and a tap opens
     * that payout's page by `ID`.
     */
    internal fun LinearLayout.payoutRows(s: Screen, outs: List<JSONObject>) {
        card(14) {
            for (p in outs) {
                val id = p.num("ID")
                listRow(
                    "\u0628\u0631\u062f\u0627\u0634\u062a " + p.str("Asset"),
                    state(p.str("StatusLabel")),
                    fig(p.str("Amount")),
                    "",
                    toneOf(p.str("Class")),
                    "io:out",
                    0,
                    false,
                    onClick = { s.go("$LIST/payout/$id") },
                )
            }
        }
    }

    /**
     * ONE balance move: the label (an order or trade carries its number, a
     * withdrawal keeps its id), the date over the resulting balance, and the
     * signed Delta.
     */
    internal fun LinearLayout.move(s: Screen, e: JSONObject, withCoin: Boolean) {
        // `Ref` is the number shown in the title and used in the link, whether it points to an
        // order, a trade or a payout.
        val ref = e.num("Ref")
        val inbound = e.flag("In")
        val label = e.str("Label")
        val order = e.flag("Order")
        val trade = e.flag("Trade")
        // A row counts as a payout only when it is neither an order nor a trade and its `Label`
        // equals one of two fixed labels exactly; any other wording is shown but not linked.
        val payout = !order && !trade &&
            (label == "\u0628\u0631\u062f\u0627\u0634\u062a" || label == "\u0628\u0631\u06af\u0634\u062a \u0628\u0631\u062f\u0627\u0634\u062a")
        // `when` checks order before trade, so a row flagged as both reads as an order; payouts
        // get the bare number and other moves no suffix.
        val title = label + when {
            order -> " \u00b7 \u0633\u0641\u0627\u0631\u0634 $ref"
            trade -> " \u00b7 \u0645\u0639\u0627\u0645\u0644\u0647 $ref"
            payout -> " $ref"
            else -> ""
        }
        // Two lines: the time, then the balance after this move, pinned LTR.
        val sub = e.time("At") +
            "\n\u0645\u0648\u062c\u0648\u062f\u06cc \u067e\u0633 \u0627\u0632 \u0622\u0646 " + ltr(e.str("After"))
        // Picks the `io:<kind>` icon; order and trade win over the inbound flag, so a bought coin
        // shows as "buy" even though it came in.
        val kind = when {
            order -> "buy"
            trade -> "swap"
            inbound -> "in"
            else -> "out"
        }
        // Only orders, trades and payouts open a page; a null handler leaves other moves
        // untappable.
        val open: (() -> Unit)? = when {
            order -> { { s.go("/panel/orders/$ref") } }
            trade -> { { s.go("/panel/trades/$ref") } }
            payout -> { { s.go("$LIST/payout/$ref") } }
            else -> null
        }
        listRow(
            title,
            sub,
            e.str("Delta") + (if (withCoin) " " + e.str("Asset") else ""),
            "",
            if (inbound) Tone.GOOD else Tone.PLAIN,
            "io:$kind",
            if (inbound) Kit.look.greenText else 0,
            false,
            onClick = open,
        )
    }

    /** One coin's own page: its balance, its actions, its payouts and its moves. */
    private fun coinPage(s: Screen, a: JSONObject) {
        val root = s.root
        val context = root.context
        val look = Kit.look
        val v = s.v
        val code = a.str("Asset")
        val name = a.str("Name")
        val raw = a.num("Raw")
        val trade = a.flag("Trade")
        // For tradable coins, withdrawal follows the `Withdraw` flag regardless of balance; for
        // others it needs `Raw` above zero.
        val canOut = if (trade) a.flag("Withdraw") else raw > 0L
        val canSell = trade && a.flag("SellOpen")
        // The buy action appears only for a non-tradable coin with a zero balance while the view's
        // `KeepOn` is set.
        val canKeep = !trade && raw == 0L && v.flag("KeepOn")

        s.title(name)
        s.sky(0.12f)
        // Assigned inside the column builder below and written later by the price callback.
        lateinit var worth: TextView
        lateinit var each: TextView
        val hero = context.column {
            gravity = Gravity.CENTER_HORIZONTAL
            addView(coinView(context, code, 56), LinearLayout.LayoutParams(Kit.dp(context, 56), Kit.dp(context, 56)))
            text(fig(a.str("Balance")) + " " + code, 24f, look.ink, true, center = true)
            text(if (trade) name else code, 13f, look.mut, center = true)
            worth = text("", 13f, look.mut, center = true)
            each = text("", 12f, look.mut, center = true)
        }
        root.addView(hero, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(context, 12) })
        // Prices are fetched only for a coin held in positive amount; otherwise both price lines
        // are removed from layout.
        if (raw > 0L) {
            s.act.aside({ Side.prices(s.act) }) { got ->
                val price = got[code]
                if (price != null) {
                    // The worth line is set only when `Side.worth` gives a value; the unit line is
                    // always set once a price exists.
                    Side.worth(a.str("Balance"), price)?.let {
                        worth.text = "\u2248 " + Fa.group(it) + " \u062a\u0648\u0645\u0627\u0646"
                    }
                    // `toLong` drops the fraction, so a price of 123456.78 shows as 123,456 after
                    // grouping.
                    each.text = "1 $code = " + Fa.group(price.toLong()) + " \u062a\u0648\u0645\u0627\u0646"
                    each.setTextColor(look.mut)
                }
            }
        } else {
            worth.visibility = View.GONE
            each.visibility = View.GONE
        }
        // The dock appears only when at least one of the three actions applies.
        if (canOut || canSell || canKeep) {
            s.dock(true) {
                if (canOut) {
                    button("\u0628\u0631\u062f\u0627\u0634\u062a $name", Btn.GREEN, "out") { s.go("$LIST/withdraw?coin=$code") }
                }
                if (canSell) {
                    button("\u0641\u0631\u0648\u0634 $name", Btn.GREEN, "swap") { s.go("/panel/trade") }
                }
                if (canKeep) {
                    button("\u062e\u0631\u06cc\u062f \u0627\u0631\u0632", Btn.GREEN, "buy") { s.act.reset("/panel/buy") }
                }
            }
        }
        // The same five-plus-waiting split, applied to this coin's payouts only.
        root.payouts(
            s,
            v.list("Payouts").filter { it.str("Asset") == code },
            "\u0628\u0631\u062f\u0627\u0634\u062a\u200c\u0647\u0627\u06cc $name",
        )
        root.sectionHead("\u06af\u0631\u062f\u0634 $name")
        // All of this coin's moves are listed with no fold, unlike the overview's six-row cut.
        val entries = v.list("Entries").filter { it.str("Asset") == code }
        if (entries.isEmpty()) {
            root.text(
                "\u0647\u0646\u0648\u0632 \u06af\u0631\u062f\u0634\u06cc \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0627\u0631\u0632 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",
                13f,
                look.mut,
            ) { setPadding(0, Kit.dp(context, 6), 0, Kit.dp(context, 6)) }
        }
        for (e in entries) {
            root.move(s, e, false)
        }
    }

    /** The coin picker: every coin with a balance, in a sheet. */
    internal fun pickCoin(s: Screen, code: String) {
        // Only coins with `Raw` above zero are offered, and no worth is shown in the sheet.
        val held = s.v.list("Assets").filter { it.num("Raw") > 0L }
        s.act.sheet("\u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0631\u0632") { box, close ->
            for (a in held) {
                val pick = a.str("Asset")
                box.assetLine(pick, pick, a.str("Name"), a.str("Balance"), "") {
                    // The sheet closes first. Picking the coin already in use only closes it; any
                    // other pick opens the withdraw route for that coin.
                    close()
                    if (pick != code) s.go("$LIST/withdraw?coin=$pick")
                }
            }
        }
    }

    /**
     * The withdraw flow: amount, destination address, then review. A blocked
     * withdraw (not yet open, unverified mail, nothing held, daily cap used)
     * shows why instead.
     */
    fun withdraw(s: Screen) {
        val v = s.v
        // Missing `Chosen` or `Net` objects become empty ones, so the reads below never meet null.
        val chosen = v.obj("Chosen") ?: JSONObject()
        val net = v.obj("Net") ?: JSONObject()
        val code = chosen.str("Asset")
        val name = chosen.str("Name")
        // Prefers the chain label and falls back to the network label when the chain gives an
        // empty one.
        val chain = Fa.chain(net.str("Chain")).ifEmpty { Fa.net(net.str("Network")) }
        // Whether another coin with a balance could be picked instead.
        val others = v.list("Assets").any { it.num("Raw") > 0L && it.str("Asset") != code }
        val error = s.page.error
        val soon = v.str("Soon")
        // A `Daily` of 0 or below is treated as no cap by the gate below.
        val daily = Fa.toman(v.str("Daily"))
        val today = Fa.toman(v.str("Today"))
        val capText =
            "\u0633\u0642\u0641 \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632 \u0631\u0648\u0632\u0627\u0646\u0647 " +
                v.str("Daily") +
                " \u062a\u0648\u0645\u0627\u0646 \u0627\u0633\u062a \u0648 \u0627\u0645\u0631\u0648\u0632 " +
                v.str("Today") +
                " \u062a\u0648\u0645\u0627\u0646 \u0627\u0632 \u0622\u0646 \u0631\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f."
        // The flow opens only when withdrawals are not pending, mail is verified, the coin is held
        // and the cap has room. With `Daily` 50,000,000 and `Today` 50,000,000 it is blocked; with
        // `Daily` 0 the cap is ignored.
        if (soon.isEmpty() && !v.flag("NoMail") && chosen.num("Raw") > 0L && (daily <= 0L || today < daily)) {
            val draft = Drafts.of(SLOT)
            // Switching coins clears the whole draft, so an amount or address typed for one coin
            // never carries over to another.
            if (draft["coin"] != code) {
                draft.clear()
                draft["coin"] = code
            }
            // A refused submit brings back what was sent.
            val sent = v.obj("In")
            // After a refused submit, the sent amount, address and memo overwrite the draft, but
            // only when at least one of amount or address was sent.
            if (sent != null && error.isNotEmpty() &&
                (sent.str("Amount").isNotEmpty() || sent.str("Address").isNotEmpty())
            ) {
                draft["amount"] = Fa.plain(sent.str("Amount"))
                draft["address"] = sent.str("Address")
                draft["memo"] = sent.str("Memo")
            }
            // Empty means the network takes no memo; "tag" asks for a numeric destination tag, and
            // any other value asks for a text memo.
            val memoKind = v.str("MemoKind")
            val memoName =
                if (memoKind == "tag") "\u062a\u06af \u0645\u0642\u0635\u062f (Destination Tag)" else "\u0645\u0645\u0648 (Memo)"
            val feeText = v.str("FeeText")
            val minText = v.str("MinText")
            // `balance`, `fee` and `least` can be null when their text does not parse; each check
            // below that needs one of them is then skipped.
            val balance = BoxMath.exact(chosen.str("Balance"))
            val fee = BoxMath.fixed(feeText, code)
            val least = BoxMath.fixed(minText, code)
            val places = BoxMath.decimalsOf(chosen.str("Balance"), chosen.num("Raw"))
            // A negative count from `decimalsOf` falls back to 6, and larger counts are capped at
            // 8. So -1 gives 6, 10 gives 8, and 0 removes the dot key.
            val decimals = if (places < 0) 6 else places.coerceAtMost(8)
            val noMemo =
                "\u0627\u0631\u0633\u0627\u0644 \u0628\u0627 \u0645\u0645\u0648 (Memo/Tag) \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a\u061b \u0628\u0647 \u0622\u062f\u0631\u0633 \u0635\u0631\u0627\u0641\u06cc\u200c\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u0645\u0645\u0648 \u0644\u0627\u0632\u0645 \u062f\u0627\u0631\u0646\u062f \u0646\u0641\u0631\u0633\u062a\u06cc\u062f."

            // Trailing dots are dropped, so "12." counts as "12" for checks and display.
            fun typed(): String = (draft["amount"] ?: "").trimEnd('.')

            // What reaches the address once the network fee is taken.
            fun arrives(): String {
                // Amount minus fee. The result is blank when empty, negative or exactly "0"; for
                // example 10 with a fee of 0.5 gives 9.5.
                val left = BoxMath.minus(typed(), fee)
                return if (left.isNotEmpty() && !left.startsWith("-") && left != "0") Fa.group(left) else ""
            }

            fun amountProblem(): String {
                // The checks run in order: nothing or zero typed, over balance, not above the fee,
                // then below the minimum after the fee. With a fee of 1 and a minimum of 5, typing
                // 5 leaves 4, and the message suggests at least 6.
                val want = BoxMath.exact(typed())
                return if (want != null && want.signum() > 0) {
                    if (balance != null && want.compareTo(balance) > 0) {
                        "\u0645\u0648\u062c\u0648\u062f\u06cc $name \u0634\u0645\u0627 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0628\u0631\u062f\u0627\u0634\u062a \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a."
                    } else if (fee != null && want.compareTo(fee) <= 0) {
                        "\u0645\u0642\u062f\u0627\u0631 \u0628\u0631\u062f\u0627\u0634\u062a \u0628\u0627\u06cc\u062f \u0627\u0632 \u06a9\u0627\u0631\u0645\u0632\u062f \u0634\u0628\u06a9\u0647 (" +
                            feeText + ") \u0628\u06cc\u0634\u062a\u0631 \u0628\u0627\u0634\u062f."
                    } else if (fee != null && least != null && want.subtract(fee).compareTo(least) < 0) {
                        "\u06a9\u0645\u062a\u0631\u06cc\u0646 \u0645\u0642\u062f\u0627\u0631 \u0642\u0627\u0628\u0644 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631 \u0627\u06cc\u0646 \u0634\u0628\u06a9\u0647 " +
                            minText +
                            " \u0627\u0633\u062a\u061b \u0628\u0627 \u06a9\u0627\u0631\u0645\u0632\u062f\u060c \u062f\u0633\u062a\u200c\u06a9\u0645 " +
                            Fa.group(BoxMath.written(least.add(fee))) + " " + code +
                            " \u0628\u0631\u062f\u0627\u0634\u062a \u06a9\u0646\u06cc\u062f."
                    } else {
                        ""
                    }
                } else {
                    "\u0645\u0642\u062f\u0627\u0631 \u0628\u0631\u062f\u0627\u0634\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."
                }
            }

            // Opens on the saved step, or on the step a refusal points to.
            var step = if (error.isEmpty()) {
                // With no refusal, the saved step is clamped to 1–3, so a stored "7" opens step 3
                // and a missing or non-numeric value opens step 1.
                draft["step"]?.toIntOrNull()?.coerceIn(1, 3) ?: 1
            } else if (listOf(
                    "\u0622\u062f\u0631\u0633",
                    "\u062a\u06af \u0645\u0642\u0635\u062f",
                    "\u0645\u0645\u0648 (Memo) \u0631\u0627",
                ).any { error.contains(it) }
            ) {
                // A refusal is routed by substring: address or memo wording reopens the address
                // step, amount or cap wording reopens the amount step, and any other refusal lands
                // on review.
                2
            } else if (listOf(
                    "\u0645\u0642\u062f\u0627\u0631 \u0628\u0631\u062f\u0627\u0634\u062a",
                    "\u0642\u0627\u0628\u0644 \u0627\u0631\u0633\u0627\u0644 \u062f\u0631 \u0627\u06cc\u0646 \u0634\u0628\u06a9\u0647",
                    "\u0645\u0642\u062f\u0627\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647",
                    "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0628\u0631\u062f\u0627\u0634\u062a \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a",
                    "\u0627\u0631\u0632\u0634 \u0647\u0631 \u0628\u0631\u062f\u0627\u0634\u062a",
                    "\u0633\u0642\u0641 \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632 \u0631\u0648\u0632\u0627\u0646\u0647",
                ).any { error.contains(it) }
            ) {
                1
            } else {
                3
            }
            // These guards keep a stale step from opening with data missing. A saved step 3 with
            // an emptied address opens step 2, and with no amount it opens step 1.
            if (step > 1 && typed().isEmpty()) step = 1
            if (step > 2 && draft["address"].isNullOrEmpty()) step = 2
            // The message currently shown. Moving between steps, typing and "all" clear it; a
            // failed "continue" sets it.
            var refused = error

            fun draw(again: Boolean = false) {
                // Saving the step on every draw means leaving and coming back reopens the same
                // step.
                draft["step"] = step.toString()
                s.stage(again) {
                    val root = this.root
                    val context = root.context
                    val look = Kit.look
                    // Back moves one step down and clears the message; from step 1 it leaves for
                    // the list, and the draft is kept.
                    onBack {
                        if (step > 1) {
                            refused = ""
                            step -= 1
                            draw(true)
                        } else {
                            s.go(LIST)
                        }
                    }
                    if (step == 1) {
                        title("\u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632")
                        steps(1, 3)
                        foot = 8
                        val head = root.row(10) {
                            addView(coinView(context, code, 36), LinearLayout.LayoutParams(Kit.dp(context, 36), Kit.dp(context, 36)))
                            addView(
                                context.column {
                                    text(name, 15f, look.ink, true)
                                    text(chain, 12f, look.mut)
                                },
                                LinearLayout.LayoutParams(0, -2, 1f),
                            )
                            // The chevron and the tap to switch coins appear only when another
                            // held coin exists.
                            if (others) {
                                addView(
                                    ImageView(context).apply { setImageDrawable(Kit.icon(context, "chev", look.mut)) },
                                    LinearLayout.LayoutParams(Kit.dp(context, 16), Kit.dp(context, 16)),
                                )
                            }
                        }
                        if (others) {
                            head.isClickable = true
                            head.isFocusable = true
                            head.contentDescription =
                                name + "\u060c " + chain + ". \u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0631\u0632 \u062f\u06cc\u06af\u0631"
                            head.setOnClickListener { pickCoin(this@stage, code) }
                        }
                        root.flex()
                        root.question(
                            "\u0686\u0642\u062f\u0631 \u0628\u0631\u062f\u0627\u0634\u062a \u0645\u06cc\u200c\u06a9\u0646\u06cc\u062f\u061f",
                            big = true,
                        )
                        root.flex(1f, 2)
                        val amount = AmountView(context, 0)
                        root.addView(amount, LinearLayout.LayoutParams(-1, -2))
                        val line = root.text("", 12f, look.mut, center = true) { gravity = Gravity.CENTER_HORIZONTAL }
                        (line.layoutParams as LinearLayout.LayoutParams).topMargin = Kit.dp(context, 4)
                        Kit.fitLines(line, 2, 12f, 10f)
                        root.flex(1f, 4)
                        // Declared early because the "all" button's handler refers to it; it is
                        // assigned below before any tap can run.
                        lateinit var paint: () -> Unit
                        root.row(10) {
                            text(
                                "\u0645\u0648\u062c\u0648\u062f\u06cc $name: " + fig(chosen.str("Balance")) + " " + code,
                                12.5f,
                                look.mut,
                            ).layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                            addView(
                                TextView(context).apply {
                                    text = "\u0647\u0645\u0647"
                                    setTextColor(look.ink)
                                    setOnClickListener {
                                        // "All" fills the full balance without checking the fee;
                                        // `paint` then shows any problem that amount has.
                                        draft["amount"] = Fa.plain(chosen.str("Balance"))
                                        refused = ""
                                        paint()
                                    }
                                },
                            )
                        }
                        root.flex(1f, 6)
                        root.row(8) {
                            text(v.str("Today") + " / " + v.str("Daily") + " \u062a\u0648\u0645\u0627\u0646", 12f, look.mut)
                        }
                        val meter = Meter(context, look.ice)
                        // Share of today's cap used: 20,000,000 of 50,000,000 gives 0.4, and a cap
                        // of 0 gives an empty meter.
                        meter.share = if (daily > 0L) today.toFloat() / daily else 0f
                        root.addView(
                            meter,
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = Kit.dp(context, 6)
                                bottomMargin = Kit.dp(context, 6)
                            },
                        )
                        root.row(8) {
                            text(fig(v.str("Daily")) + " \u062a\u0648\u0645\u0627\u0646", 12f, look.mut)
                        }
                        root.flex(0.6f)
                        // A stored refusal wins over the computed problem, and the computed one
                        // shows only once something is typed; otherwise the line shows the
                        // estimated arrival. Only stored refusals turn red.
                        paint = {
                            amount.show(typed(), code, "", "")
                            val problem = refused.ifEmpty { amountProblem() }
                            val gets = arrives()
                            line.text = when {
                                problem.isNotEmpty() && typed().isNotEmpty() -> problem
                                gets.isNotEmpty() -> "\u2248 $gets $code"
                                else -> ""
                            }
                            line.setTextColor(if (refused.isNotEmpty()) look.redText else look.mut)
                        }
                        paint()
                        if (refused.isNotEmpty()) {
                            // Posted so the shake runs after the view has been laid out.
                            amount.post { Kit.shake(amount) }
                        }
                        // With zero decimals the keypad gets no dot key.
                        val dot = if (decimals > 0) "." else ""
                        pad(
                            Keypad(context, dot) { key ->
                                val now = draft["amount"] ?: ""
                                // Delete drops one character. A second dot is ignored, and a first
                                // dot on empty input gives "0.". Digits past `decimals` are
                                // ignored ("1.25" plus "3" stays "1.25" at 2 places). A lone "0"
                                // is replaced by the next digit ("0" then "5" gives "5").
                                draft["amount"] = when {
                                    key == "del" -> now.dropLast(1)
                                    key == "." -> if (now.contains('.')) now else if (now.isEmpty()) "0." else "$now."
                                    now.contains('.') && now.substringAfter('.').length >= decimals -> now
                                    now == "0" -> key
                                    else -> now + key
                                }
                                refused = ""
                                paint()
                            },
                        )
                        dock {
                            button("\u0627\u062f\u0627\u0645\u0647", Btn.GREEN, "next") {
                                // Checked again on tap. A problem becomes a red refusal with a
                                // shake and keeps the user on this step.
                                val problem = amountProblem()
                                if (problem.isNotEmpty()) {
                                    refused = problem
                                    paint()
                                    Kit.shake(amount)
                                } else {
                                    refused = ""
                                    step = 2
                                    draw(true)
                                }
                            }
                        }
                    } else if (step == 2) {
                        title("\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f")
                        steps(2, 3)
                        root.space(4)
                        root.question(
                            "\u0628\u0647 \u06a9\u062f\u0627\u0645 \u0622\u062f\u0631\u0633 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u0648\u062f\u061f",
                            name + " \u0641\u0642\u0637 \u0631\u0648\u06cc " + chain +
                                " \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f. \u0622\u062f\u0631\u0633 \u0647\u0645\u06cc\u0646 \u0634\u0628\u06a9\u0647 \u0631\u0627 \u0627\u0632 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062e\u0648\u062f\u062a\u0627\u0646 \u06a9\u067e\u06cc \u06a9\u0646\u06cc\u062f.",
                        )
                        root.space(4)
                        // A refusal about the memo belongs under the memo field.
                        val memoError = refused.isNotEmpty() && memoKind.isNotEmpty() &&
                            (refused.startsWith("\u062a\u06af \u0645\u0642\u0635\u062f") ||
                                refused.startsWith("\u0645\u0645\u0648 (Memo) \u0631\u0627"))
                        val field = root.field(
                            "\u0622\u062f\u0631\u0633 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u0645\u0642\u0635\u062f",
                            draft["address"] ?: "",
                            net.str("AddrHint"),
                            Kind.LATIN,
                            120,
                            if (memoError) "" else refused,
                            ltr = true,
                        )
                        root.note(net.str("AddrRule"))
                        val seen = context.column {
                            setPadding(Kit.dp(context, 10), Kit.dp(context, 8), Kit.dp(context, 10), Kit.dp(context, 8))
                        }
                        root.addView(seen, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(context, 6) })
                        // The first echo keeps the refusal on the address field, so it is visible
                        // when the step opens; later edits clear it.
                        var first = true

                        // Echoes the typed address back in full so it can be checked.
                        fun echo() {
                            // Every edit writes the address to the draft and rebuilds the preview:
                            // a character count, then the whole address, hidden when empty.
                            val value = field.value
                            draft["address"] = value
                            if (!first) field.error("")
                            first = false
                            seen.removeAllViews()
                            seen.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
                            if (value.isEmpty()) return
                            seen.text(
                                "\u0622\u062f\u0631\u0633\u06cc \u06a9\u0647 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f \u00b7 " +
                                    value.length + " \u0646\u0648\u06cc\u0633\u0647",
                                12f,
                                look.mut,
                                center = true,
                            ) { setPadding(0, 0, 0, Kit.dp(context, 4)) }
                            seen.whole(value, "\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f", 14.5f, 10.5f)
                        }
                        // `Dash.watch` wraps the callback as a text watcher, so every edit runs
                        // `echo`.
                        field.input.addTextChangedListener(Dash.watch { echo() })
                        echo()
                        val memoField = if (memoKind.isEmpty()) {
                            null
                        } else {
                            root.space(6)
                            root.field(
                                memoName,
                                draft["memo"] ?: "",
                                "",
                                if (memoKind == "tag") Kind.NUMBER else Kind.LATIN,
                                120,
                                if (memoError) refused else "",
                                "\u0627\u06af\u0631 \u0645\u0642\u0635\u062f \u0635\u0631\u0627\u0641\u06cc \u0627\u0633\u062a\u060c \u062d\u062a\u0645\u0627\u064b \u0647\u0645\u0627\u0646 \u0631\u0627 \u06a9\u0647 \u062f\u0627\u062f\u0647 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f.",
                                ltr = true,
                            )
                        }
                        // Memo edits go to the draft as they are typed, so going back and forth
                        // keeps them.
                        memoField?.input?.addTextChangedListener(Dash.watch { draft["memo"] = memoField.value })
                        // The view's `Memo` flag adds a warning here and again on the review step.
                        if (v.flag("Memo")) {
                            root.space(8)
                            root.alert(noMemo, Tone.WARN)
                        }
                        dock {
                            button("\u0627\u062f\u0627\u0645\u0647", Btn.GREEN, "next") {
                                // Continue saves the address and memo, but it moves on only when
                                // an address was typed; an empty one leaves the step as it is,
                                // with no message.
                                draft["address"] = field.value
                                if (memoField != null) draft["memo"] = memoField.value
                                if (field.value.isNotEmpty()) {
                                    refused = ""
                                    step = 3
                                    draw(true)
                                }
                            }
                        }
                    } else {
                        title("\u0628\u0631\u0631\u0633\u06cc \u0628\u0631\u062f\u0627\u0634\u062a")
                        steps(3, 3)
                        // Review reads only from the draft, so what is shown is exactly what will
                        // be posted.
                        val address = draft["address"] ?: ""
                        val memo = draft["memo"] ?: ""
                        root.space(4)
                        // A refusal routed to review appears here as a red alert.
                        if (refused.isNotEmpty()) {
                            root.alert(refused, Tone.BAD)
                        }
                        val hero = context.column {
                            setPadding(Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
                        }
                        hero.row(8) {
                            addView(coinView(context, code, 28), LinearLayout.LayoutParams(Kit.dp(context, 28), Kit.dp(context, 28)))
                            text(name, 15f, look.ink, true)
                            text(chain, 12f, look.mut)
                        }
                        hero.text("\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f", 12f, look.mut, center = true) {
                            setPadding(0, Kit.dp(context, 10), 0, Kit.dp(context, 2))
                        }
                        hero.whole(address, "\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f")
                        root.addView(hero, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(context, 10) })
                        if (memoKind.isNotEmpty()) {
                            root.memoCard(memoName, memo, true)
                        }
                        root.summary {
                            line("\u0645\u0642\u062f\u0627\u0631", fig(Fa.group(typed())) + " " + code)
                            line("\u06a9\u0627\u0631\u0645\u0632\u062f \u0634\u0628\u06a9\u0647", fig(feeText))
                            // The arrival line needs a parsed fee; without one only the amount and
                            // the fee text show.
                            if (fee != null) line("\u2248", arrives() + " " + code)
                        }
                        root.alert(
                            "\u0622\u062f\u0631\u0633 \u0631\u0627 \u0627\u0632 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062e\u0648\u062f\u062a\u0627\u0646 \u06a9\u067e\u06cc \u06a9\u0646\u06cc\u062f \u0648 \u067e\u06cc\u0634 \u0627\u0632 \u062a\u0623\u06cc\u06cc\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u0646\u06af\u0627\u0647 \u06a9\u0646\u06cc\u062f\u061b \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 \u0622\u062f\u0631\u0633 \u06cc\u0627 \u0634\u0628\u06a9\u0647\u0654 \u0627\u0634\u062a\u0628\u0627\u0647 \u0628\u0631\u06af\u0634\u062a\u200c\u067e\u0630\u06cc\u0631 \u0646\u06cc\u0633\u062a." +
                                (if (v.flag("Memo")) " $noMemo" else ""),
                            Tone.WARN,
                            "\u0627\u0631\u0633\u0627\u0644 \u0628\u0631\u06af\u0634\u062a\u200c\u067e\u0630\u06cc\u0631 \u0646\u06cc\u0633\u062a",
                        )
                        root.note(
                            "\u06a9\u0627\u0631\u0645\u0632\u062f \u0634\u0628\u06a9\u0647 \u0627\u0632 \u0645\u0642\u062f\u0627\u0631 \u0628\u0631\u062f\u0627\u0634\u062a \u06a9\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f. \u067e\u0633 \u0627\u0632 \u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u06cc\u06a9 \u06a9\u062f \u0628\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0648 \u06cc\u06a9 \u06a9\u062f \u0628\u0647 \u0627\u06cc\u0645\u06cc\u0644 \u0634\u0645\u0627 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f" +
                                (if (v.flag("TwoStep")) " \u0648 \u06a9\u062f \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc \u0647\u0645 \u062e\u0648\u0627\u0633\u062a\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f" else "") +
                                "\u061b \u062a\u0627 \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u06a9\u0646\u06cc\u062f \u0686\u06cc\u0632\u06cc \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u0645 \u0646\u0645\u06cc\u200c\u0634\u0648\u062f.",
                            "shield",
                        )
                        // Captured because `this` inside the dock's builder is no longer the
                        // stage.
                        val stage = this
                        dock {
                            button("\u0627\u062f\u0627\u0645\u0647", Btn.GREEN, "shield") {
                                // Posts coin, draft amount, address and memo to the withdraw
                                // route. A refusal comes back as a new render of this page, where
                                // the sent values and the error reopen the matching step.
                                stage.post(
                                    "$LIST/withdraw",
                                    mapOf("coin" to code, "amount" to (draft["amount"] ?: ""), "address" to address, "memo" to memo),
                                )
                            }
                        }
                    }
                }
            }
            draw()
            return
        }

        val root = s.root
        s.title("\u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632")
        // A blocked visit clears the draft, so a later open starts from step 1.
        Drafts.drop(s.act, SLOT)
        root.alert(error, Tone.BAD)
        // The reasons are checked in the gate's order: withdrawals not open yet, then unverified
        // mail, then a zero balance. Only the cap is left for the final branch, which therefore
        // means `Today` has reached a positive `Daily`.
        if (soon.isNotEmpty()) {
            root.calm(
                "clock",
                "\u0628\u0631\u062f\u0627\u0634\u062a $name \u0647\u0646\u0648\u0632 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a",
                soon,
            )
            s.dock {
                button("\u0628\u0627\u0632\u06af\u0634\u062a", Btn.GREEN, "back") { s.go("$LIST?coin=$code") }
            }
        } else if (v.flag("NoMail")) {
            root.calm(
                "mail",
                "\u0627\u0648\u0644 \u0627\u06cc\u0645\u06cc\u0644 \u062d\u0633\u0627\u0628 \u0631\u0627 \u062a\u0623\u06cc\u06cc\u062f \u06a9\u0646\u06cc\u062f",
                "\u0628\u0631\u0627\u06cc \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632\u060c \u0627\u06cc\u0645\u06cc\u0644 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u062a\u0623\u06cc\u06cc\u062f \u0634\u062f\u0647 \u0628\u0627\u0634\u062f\u061b \u06a9\u062f \u062a\u0623\u06cc\u06cc\u062f \u0628\u0631\u062f\u0627\u0634\u062a \u0628\u0647 \u0622\u0646 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.",
            )
            s.dock {
                button("\u0627\u062f\u0627\u0645\u0647", Btn.GREEN, "mail") { s.go("/panel/settings") }
            }
        } else if (chosen.num("Raw") <= 0L) {
            root.calm(
                "coins",
                "\u0645\u0648\u062c\u0648\u062f\u06cc $name \u0634\u0645\u0627 \u0635\u0641\u0631 \u0627\u0633\u062a",
                if (others) {
                    "\u0627\u0631\u0632 \u062f\u06cc\u06af\u0631\u06cc \u0631\u0627 \u0628\u0631\u0627\u06cc \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f."
                } else {
                    "\u0627\u0631\u0632\u06cc \u0628\u0631\u0627\u06cc \u0628\u0631\u062f\u0627\u0634\u062a \u062f\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0646\u06cc\u0633\u062a."
                },
            )
            s.dock {
                // The picker is offered only when another coin is held; otherwise the only way out
                // is back to the list.
                if (others) {
                    button("\u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0631\u0632", Btn.GREEN, "coins") { pickCoin(s, code) }
                } else {
                    button("\u0628\u0627\u0632\u06af\u0634\u062a", Btn.GREEN, "back") { s.go(LIST) }
                }
            }
        } else {
            root.space(8)
            root.question(
                "\u0633\u0642\u0641 \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0645\u0631\u0648\u0632 \u067e\u0631 \u0634\u062f\u0647 \u0627\u0633\u062a",
                capText,
            )
            root.space(12)
            val meter = Meter(root.context, Kit.look.warnText)
            // Drawn full because this branch is reached only once the cap is used up.
            meter.share = 1f
            root.addView(
                meter,
                LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(root.context, 12) },
            )
            root.summary {
                line("\u0633\u0642\u0641 \u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0632 \u0631\u0648\u0632\u0627\u0646\u0647", v.str("Daily") + " \u062a\u0648\u0645\u0627\u0646")
                line("\u0627\u0645\u0631\u0648\u0632", v.str("Today") + " \u062a\u0648\u0645\u0627\u0646")
            }
            root.note(
                "\u0633\u0642\u0641 \u0647\u0631 \u0631\u0648\u0632 \u0627\u0632 \u0646\u06cc\u0645\u0647\u200c\u0634\u0628 \u0628\u0647 \u0648\u0642\u062a \u062a\u0647\u0631\u0627\u0646 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0627\u0632 \u0645\u06cc\u200c\u0634\u0648\u062f.",
                "clock",
            )
            s.dock {
                button("\u0628\u0627\u0632\u06af\u0634\u062a", Btn.GREEN, "back") { s.go(LIST) }
            }
        }
    }

    /** The memo or tag a withdraw carries, shown in full; an empty one is flagged. */
    internal fun LinearLayout.memoCard(label: String, memo: String, asked: Boolean) {
        // With `asked` set, an extra hint appears under the memo, warning-coloured when the memo
        // is empty. An empty memo also shows a warning line in place of the value.
        val ctx = context
        val look = Kit.look
        val card = ctx.column {
            setPadding(Kit.dp(ctx, 14), Kit.dp(ctx, 12), Kit.dp(ctx, 14), Kit.dp(ctx, 12))
            background = Kit.tint(ctx, 0, 0, 12f)
        }
        card.text(label, 12f, look.mut, center = true) { setPadding(0, 0, 0, Kit.dp(ctx, 4)) }
        if (memo.isNotEmpty()) {
            card.whole(memo, label, 22f, 12f)
        } else {
            card.text("\u0646\u0648\u0634\u062a\u0647 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a", 16f, look.warnText, true, center = true)
        }
        if (asked) {
            card.text(
                "\u0627\u06af\u0631 \u0645\u0642\u0635\u062f \u0635\u0631\u0627\u0641\u06cc \u0627\u0633\u062a\u060c \u062d\u062a\u0645\u0627\u064b \u0647\u0645\u0627\u0646 \u0631\u0627 \u06a9\u0647 \u062f\u0627\u062f\u0647 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f.",
                12f,
                if (memo.isEmpty()) look.warnText else look.mut,
                center = true,
            ) { setPadding(0, Kit.dp(ctx, 6), 0, 0) }
        }
        addView(card, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(ctx, 10) })
    }

    /** A payout's page: the code step while it awaits confirmation, else its status. */
    fun payout(s: Screen) {
        // A missing `P` becomes an empty object. Dropping the withdraw draft here means a finished
        // or opened payout never resumes the old form.
        val p = s.v.obj("P") ?: JSONObject()
        Drafts.drop(s.act, SLOT)
        s.kind(p.str("Status"))
        // The `Confirm` flag picks the code-entry page; otherwise the status page is shown.
        if (p.flag("Confirm")) codes(s, p) else stands(s, p)
    }

    /** What a payout sends and where: amount, network, address and memo. */
    internal fun LinearLayout.what(p: JSONObject, large: Boolean) {
        val ctx = context
        val look = Kit.look
        val code = p.str("Asset")
        val memo = p.str("Memo")
        row(8) {
            addView(
                coinView(ctx, code, if (large) 28 else 22),
                LinearLayout.LayoutParams(Kit.dp(ctx, if (large) 28 else 22), Kit.dp(ctx, if (large) 28 else 22)),
            )
            text(fig(p.str("Amount")) + " " + code, if (large) 20f else 15f, look.ink, true)
        }
        // A short memo fits on the network line.
        val inline = !large && memo.isNotEmpty() && memo.length <= 12
        row(10) {
            // Chain label first, then the network label when the chain one is empty, as in the
            // withdraw flow.
            text(Fa.chain(p.str("Chain")).ifEmpty { Fa.net(p.str("Network")) }, if (large) 13f else 12f, look.mut)
            if (inline) text("\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648 " + ltr(memo), 12f, look.ink)
        }
        whole(
            p.str("Address"),
            "\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f",
            if (large) 15f else 12.5f,
            if (large) 11f else 9.5f,
            if (large) look.ink else look.ink2,
        )
        if (!large && memo.isNotEmpty() && !inline) {
            if (memo.length <= 40) {
                Kit.fit(
                    text("\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648 " + ltr(memo), 12.5f, look.ink, true, center = true) {
                        contentDescription = memo
                        setPadding(0, Kit.dp(ctx, 4), 0, 0)
                    },
                    9f,
                )
            } else {
                text("\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648", 11.5f, look.mut, center = true) {
                    setPadding(0, Kit.dp(ctx, 4), 0, 0)
                }
                whole(memo, "\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648", 12.5f, 9.5f)
            }
        }
    }

    /**
     * The confirmation codes of a payout: one tab per code still needed (SMS,
     * mail and, with two-step login, the authenticator or a recovery code).
     */
    private fun codes(s: Screen, p: JSONObject) {
        val id = p.num("ID")
        // The third code is asked only when the view flags two-step login.
        val need = if (s.v.flag("TwoStep")) listOf("sms", "mail", "totp") else listOf("sms", "mail")
        val taken = HashSet<String>()
        if (p.flag("SMSOK")) taken.add("sms")
        if (p.flag("MailOK")) taken.add("mail")
        // `open` lists only the codes still missing; confirmed codes are marked done and cannot be
        // selected.
        val open = need.filter { it !in taken }
        val error = s.page.error
        val typed = HashMap<String, String>()
        var recovery = false
        // After an error, the first open code in the order mail, sms, totp gets focus; otherwise
        // the order of `need` is used. If every code is taken, the last of `need` is used. An
        // error with sms already taken focuses mail.
        var at = (if (error.isNotEmpty()) listOf("mail", "sms", "totp") else need).firstOrNull { it in open } ?: need.last()
        // `said` is the red message under the boxes, and `fresh` stays true only through the first
        // draw.
        var said = error
        var fresh = true
        // Kept outside `draw`, so `paintGo` and `sending` reach the button built by the latest
        // redraw.
        var go: TextView? = null

        // True while the confirm button shows its busy state.
        fun sending(): Boolean {
            val button = go
            // Busy means disabled and carrying a foreground drawable. `paintGo` only changes
            // enabled and alpha, so a button that is disabled because codes are incomplete does
            // not count as busy.
            return button != null && !button.isEnabled && button.foreground != null
        }

        // In recovery mode the entry must normalise through `Rules.recovery` to 10 characters;
        // otherwise the code must be 6 characters.
        fun full(key: String): Boolean =
            if (key == "totp" && recovery) {
                Rules.recovery(typed[key] ?: "")?.length == 10
            } else {
                (typed[key] ?: "").length == 6
            }

        // Codes already confirmed are not checked; only the open ones must be full.
        fun ready(): Boolean = open.all { full(it) }

        fun name(key: String): String =
            when (key) {
                "sms" -> "\u067e\u06cc\u0627\u0645\u06a9"
                "mail" -> "\u0627\u06cc\u0645\u06cc\u0644"
                else -> "\u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc"
            }

        fun draw() {
            // Every redraw rebuilds the whole stage. Typed codes live in `typed`, so switching
            // tabs or modes keeps what was entered.
            s.stage(true) {
                val stage = this
                val root = this.root
                val context = root.context
                val look = Kit.look
                title("\u06a9\u062f\u0647\u0627\u06cc \u062a\u0623\u06cc\u06cc\u062f \u0628\u0631\u062f\u0627\u0634\u062a")
                sky(0.16f)
                foot = 6
                waits()
                val head = context.column {
                    setPadding(Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
                    what(p, false)
                }
                head.isClickable = true
                head.isFocusable = true
                val memoPart =
                    if (p.str("Memo").isNotEmpty()) "\u060c \u062a\u06af \u06cc\u0627 \u0645\u0645\u0648 " + p.str("Memo") else ""
                head.contentDescription =
                    "\u0628\u0631\u062f\u0627\u0634\u062a " + p.str("Amount") + " " + p.str("Asset") +
                    " \u0628\u0647 \u0622\u062f\u0631\u0633 " + p.str("Address") + memoPart +
                    ". \u062c\u0632\u0626\u06cc\u0627\u062a"
                // Tapping the summary opens the full payout in a sheet.
                head.setOnClickListener { details(stage, p) }
                root.addView(head, LinearLayout.LayoutParams(-1, -2))
                // The recovery field layout uses a fixed gap instead of flexible space above the
                // tabs and below the row.
                val long = at == "totp" && recovery
                if (long) root.space(14) else root.flex(1f, 2)

                // "done" marks confirmed codes, and "full" marks other tabs whose entry is
                // complete; the current tab gets no mark.
                val marks = HashMap<String, String>()
                for (key in need) {
                    if (key in taken) {
                        marks[key] = "done"
                    } else if (full(key) && key != at) {
                        marks[key] = "full"
                    }
                }
                val tabs = root.segmented(need.map { it to name(it) }, at, marks = marks) { key ->
                    if (key !in taken && key != at) {
                        at = key
                        said = ""
                        draw()
                    }
                }
                (tabs.layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(context, 4)

                val key = at
                // The text above the boxes: the masked mobile number, the account email, a
                // recovery hint or the authenticator hint.
                val hint = when {
                    key == "sms" ->
                        "\u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9\u200c\u0634\u062f\u0647 \u0628\u0647 " +
                            ltr(Fa.mobileShown(v.str("Mobile")))
                    key == "mail" ->
                        "\u06a9\u062f \u0641\u0631\u0633\u062a\u0627\u062f\u0647\u200c\u0634\u062f\u0647 \u0628\u0647 \u0627\u06cc\u0645\u06cc\u0644 " +
                            ltr(v.str("Email"))
                    recovery ->
                        "\u06cc\u06a9\u06cc \u0627\u0632 \u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc"
                    else ->
                        "\u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a"
                }

                fun paintGo() {
                    val button = go
                    if (button != null) {
                        button.isEnabled = ready()
                        button.alpha = if (ready()) 1f else 0.6f
                    }
                }

                fun about(): CharSequence {
                    // Only on the first draw after a resend (`OK` "sent") does the tail read as a
                    // green resend notice; otherwise it gives the expiry time.
                    val resent = fresh && v.str("OK") == "sent"
                    val tail = if (resent) {
                        "\u06a9\u062f\u0647\u0627\u06cc \u062a\u0627\u0632\u0647 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f."
                    } else {
                        "\u0627\u06cc\u0646 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062a\u0627 " + p.time("Expires") +
                            " \u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a."
                    }
                    val text = SpannableString(hint + "\n" + tail)
                    // The colour span starts one past the hint, skipping the newline, so only the
                    // tail is tinted.
                    text.setSpan(
                        ForegroundColorSpan(if (resent) look.greenText else look.mut),
                        hint.length + 1,
                        text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    return text
                }

                // Recovery mode uses a text field, with upper-casing added to its existing
                // filters; `boxes` is then null, so no keypad is shown.
                val boxes = if (key == "totp" && recovery) {
                    val field = root.field("", typed[key] ?: "", "7KQ2M-X9PD4", Kind.LATIN, 24, ltr = true)
                    field.input.filters = arrayOf(*field.input.filters, InputFilter.AllCaps())
                    field.input.addTextChangedListener(
                        Dash.watch {
                            typed[key] = field.value
                            paintGo()
                        },
                    )
                    null
                } else {
                    // The boxes' own callback is empty; the keypad below drives them, and an
                    // earlier entry is refilled.
                    val b = CodeBoxes(context, box = 46f) { }
                    val had = typed[key]
                    if (had != null && had.isNotEmpty()) {
                        b.set(had)
                    }
                    b.contentDescription =
                        "\u06a9\u062f " + name(key) + "\u060c " + (typed[key] ?: "").length +
                        " \u0631\u0642\u0645 \u0627\u0632 6 \u0648\u0627\u0631\u062f \u0634\u062f\u0647"
                    root.addView(b, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(context, 2) })
                    b
                }
                val under = root.text(
                    if (said.isNotEmpty()) said else about(),
                    12.5f,
                    if (said.isNotEmpty()) look.redText else look.ink2,
                    center = true,
                ) { gravity = Gravity.CENTER_HORIZONTAL }
                Kit.fitLines(under, 2, 12.5f, 10f)
                // A wrong code on the first draw shakes the boxes.
                if (fresh && said.isNotEmpty() && page.status == 409 && boxes != null) {
                    boxes.post { boxes.refuse() }
                }
                root.row {
                    if (key == "totp") {
                        addView(
                            TextView(context).apply {
                                text = if (recovery) name(key) else "\u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc"
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
                                setTextColor(look.mut)
                                setOnClickListener {
                                    // Switching between authenticator and recovery code clears the
                                    // totp entry, because the two formats differ.
                                    recovery = !recovery
                                    typed.remove(key)
                                    said = ""
                                    draw()
                                }
                            },
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                        )
                    }
                    // Each link has zero width and weight 1, so the two or three links share the row.
                    link("\u0627\u0631\u0633\u0627\u0644 \u062f\u0648\u0628\u0627\u0631\u0647\u0654 \u06a9\u062f\u0647\u0627", look.ink2, small = true, onClick = ResendCodes(stage, id))
                        .layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    link("\u0644\u063a\u0648 \u062f\u0631\u062e\u0648\u0627\u0633\u062a", look.redText, small = true, onClick = CancelConfirm(stage, id))
                        .layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                }
                if (!long) root.flex(0.5f)
                if (boxes != null) {
                    pad(
                        Keypad(context, "") { k ->
                            val now = typed[key] ?: ""
                            // Entries are capped at 6 digits; extra keys are ignored and delete
                            // drops one digit.
                            val next = if (k == "del") now.dropLast(1) else if (now.length < 6) now + k else now
                            typed[key] = next
                            boxes.set(next)
                            // The first key after an error brings back the hint text in its normal
                            // colour, without a redraw.
                            if (said.isNotEmpty()) {
                                said = ""
                                under.text = about()
                                under.setTextColor(look.ink2)
                            }
                            paintGo()
                        },
                    )
                }
                dock {
                    go = button("\u062a\u0623\u06cc\u06cc\u062f \u0628\u0631\u062f\u0627\u0634\u062a", Btn.GREEN, "shield") {
                        // Posts the whole `typed` map to this payout's route; a recovery code goes
                        // under the "totp" key. A tap while busy is ignored.
                        if (!sending()) stage.post("$LIST/payout/$id", typed)
                    }
                    // Run right after `go` is assigned, so a new stage opens with the right
                    // enabled state.
                    paintGo()
                }
                // Cleared once the first stage is built, so the resend notice and the 409 shake
                // never come back on redraws.
                fresh = false
            }
        }
        draw()
    }

    /** The full payout in a sheet. */
    private fun details(s: Screen, p: JSONObject) {
        val code = p.str("Asset")
        s.act.sheet("\u062c\u0632\u0626\u06cc\u0627\u062a \u0628\u0631\u062f\u0627\u0634\u062a") { box, _ ->
            box.what(p, true)
            if (p.str("Memo").isNotEmpty()) {
                box.memoCard("\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648", p.str("Memo"), false)
            }
            box.summary {
                line("\u0627\u0631\u0632", code)
            }
        }
    }

    /**
     * A payout's status: a ring of its stops (registered, confirmed, sent,
     * done), what happens next, the transaction id once sent, and where it goes.
     */
    private fun stands(s: Screen, p: JSONObject) {
        val root = s.root
        val context = root.context
        val look = Kit.look
        val v = s.v
        val id = p.num("ID")
        val code = p.str("Asset")
        val status = p.str("Status")
        val cls = p.str("Class")
        val tone = toneOf(cls)
        val good = tone == Tone.GOOD
        val bad = tone == Tone.BAD
        val waiting = cls == "wait"
        // `OK` "confirmed" marks the render right after codes were accepted, which changes the
        // headline and message.
        val confirmed = v.str("OK") == "confirmed"

        s.title("\u0628\u0631\u062f\u0627\u0634\u062a $id")
        s.sky(0.27f, if (bad) 0.14f else 0f)
        // A non-empty `Confirmed` time marks the approval stop done.
        val approved = p.str("Confirmed").isNotEmpty()
        val stops = listOf(
            Ring.Stop("\u062b\u0628\u062a", "done"),
            Ring.Stop("\u062a\u0623\u06cc\u06cc\u062f", if (approved) "done" else "todo"),
            Ring.Stop(
                "\u0627\u0631\u0633\u0627\u0644",
                when {
                    good -> "done"
                    bad -> "bad"
                    waiting && approved -> "now"
                    else -> "todo"
                },
            ),
            Ring.Stop("\u0627\u0646\u062c\u0627\u0645 \u0634\u062f", if (good) "done" else "todo"),
        )
        val ring = Ring.road(context, stops, Ring.Tone.WAIT)
        ring.addView(
            context.column {
                gravity = Gravity.CENTER_HORIZONTAL
                text(fig(p.str("Amount")) + " " + code, 22f, look.ink, true, center = true)
                text(
                    p.str("StatusLabel"),
                    13f,
                    if (bad) look.redText else if (good) look.greenText else look.mut,
                    center = true,
                ) { if (waiting) setPadding(0, Kit.dp(context, 4), 0, 0) }
            },
        )
        // The status label goes before the ring's own description, so it is spoken first.
        ring.contentDescription = p.str("StatusLabel") + "\u060c " + ring.contentDescription
        root.addView(
            ring,
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = Kit.dp(context, 14)
                bottomMargin = Kit.dp(context, 12)
            },
        )
        if (good) {
            // Celebrated only the first time the sent payout is seen.
            if (Moments.news(s.act, "payout-$id", false)) {
                ring.celebrate(true)
                ring.post {
                    ring.announceForAccessibility(
                        "\u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f: " + p.str("Send") + " " + code,
                    )
                }
            } else {
                ring.still()
            }
        } else if (waiting) {
            Moments.waiting(s.act, "payout-$id")
        }

        root.alert(s.page.error, Tone.BAD)
        // The confirmation headline shows only right after confirming while the payout still
        // waits.
        if (confirmed && waiting) {
            root.text("\u0628\u0631\u062f\u0627\u0634\u062a \u062a\u0623\u06cc\u06cc\u062f \u0634\u062f", 20f, look.ink, true, center = true)
        }
        // Order matters: a just-confirmed payout under review matches before the general
        // just-confirmed message, and unmatched statuses show nothing.
        val says = when {
            confirmed && status == "review" ->
                "\u0645\u0642\u062f\u0627\u0631 \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0645\u0627 \u06a9\u0645 \u0634\u062f. \u067e\u0633 \u0627\u0632 \u0628\u0631\u0631\u0633\u06cc \u0647\u0645\u06a9\u0627\u0631\u0627\u0646 \u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc\u200c\u0634\u0648\u062f."
            confirmed && waiting ->
                "\u0645\u0642\u062f\u0627\u0631 \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0645\u0627 \u06a9\u0645 \u0634\u062f \u0648 \u0627\u0631\u0633\u0627\u0644 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f. \u0646\u062a\u06cc\u062c\u0647 \u0647\u0645\u06cc\u0646\u200c\u062c\u0627 \u0645\u06cc\u200c\u0622\u06cc\u062f\u061b \u0644\u0627\u0632\u0645 \u0646\u06cc\u0633\u062a \u06a9\u0627\u0631\u06cc \u0628\u06a9\u0646\u06cc\u062f."
            status == "review" ->
                "\u0627\u06cc\u0646 \u0628\u0631\u062f\u0627\u0634\u062a \u067e\u0633 \u0627\u0632 \u0628\u0631\u0631\u0633\u06cc \u0647\u0645\u06a9\u0627\u0631\u0627\u0646 \u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc\u200c\u0634\u0648\u062f. \u0646\u062a\u06cc\u062c\u0647 \u0647\u0645\u06cc\u0646\u200c\u062c\u0627 \u0645\u06cc\u200c\u0622\u06cc\u062f."
            status == "queued" || status == "sending" ->
                "\u0627\u0631\u0633\u0627\u0644 \u062e\u0648\u062f\u06a9\u0627\u0631 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f \u0648 \u0634\u0646\u0627\u0633\u0647\u0654 \u062a\u0631\u0627\u06a9\u0646\u0634 \u0647\u0645\u06cc\u0646\u200c\u062c\u0627 \u0645\u06cc\u200c\u0622\u06cc\u062f\u061b \u0644\u0627\u0632\u0645 \u0646\u06cc\u0633\u062a \u06a9\u0627\u0631\u06cc \u0628\u06a9\u0646\u06cc\u062f."
            status == "action" ->
                "\u0647\u0645\u06a9\u0627\u0631\u0627\u0646 \u0645\u0627 \u0627\u06cc\u0646 \u0628\u0631\u062f\u0627\u0634\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0645\u06cc\u200c\u06a9\u0646\u0646\u062f \u0648 \u0646\u062a\u06cc\u062c\u0647 \u0647\u0645\u06cc\u0646\u200c\u062c\u0627 \u0645\u06cc\u200c\u0622\u06cc\u062f. \u0644\u0627\u0632\u0645 \u0646\u06cc\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0631\u062f\u0627\u0634\u062a \u06a9\u0646\u06cc\u062f."
            status == "cancelled" || status == "expired" ->
                "\u0686\u06cc\u0632\u06cc \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u0634\u0645\u0627 \u06a9\u0645 \u0646\u0634\u062f."
            else -> ""
        }
        if (says.isNotEmpty()) {
            root.text(says, 13.5f, look.ink2, center = true) {
                setPadding(0, Kit.dp(context, 4), 0, Kit.dp(context, 10))
            }
        }
        val note = p.str("Note")
        if (note.isNotEmpty()) {
            root.alert(note, if (bad) Tone.BAD else Tone.PLAIN)
        }
        val txid = p.str("TXID")
        // The transaction card appears only once an id exists, with a button that copies it and,
        // for an absolute TXURL, one that opens the transaction in the explorer.
        if (txid.isNotEmpty()) {
            val t = context.column {
                setPadding(Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
            }
            t.text("\u0634\u0646\u0627\u0633\u0647\u0654 \u062a\u0631\u0627\u06a9\u0646\u0634", 12f, look.mut, center = true) {
                setPadding(0, 0, 0, Kit.dp(context, 4))
            }
            t.whole(txid, "\u0634\u0646\u0627\u0633\u0647\u0654 \u062a\u0631\u0627\u06a9\u0646\u0634", 13.5f, 10f)
            t.row(8) {
                button("\u06a9\u067e\u06cc", Btn.GREEN, "copy") { Kit.copy(context, txid) }
                if (p.str("TXURL").let { it.isNotEmpty() && !it.startsWith("/") })
                    button("\u062f\u06cc\u062f\u0646 \u062f\u0631 \u0634\u0628\u06a9\u0647", Btn.LINE, "ext", onClick = OpenExplorerAction(s, p.str("TXURL")))
            }
            root.addView(t, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(context, 10) })
        }
        val to = context.column {
            setPadding(Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
        }
        to.row(8) {
            addView(coinView(context, code, 22), LinearLayout.LayoutParams(Kit.dp(context, 22), Kit.dp(context, 22)))
            text(fig(p.str("Amount")) + " " + code, 15f, look.ink, true)
        }
        to.text("\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f", 12f, look.mut, center = true) {
            setPadding(0, Kit.dp(context, 10), 0, Kit.dp(context, 2))
        }
        to.whole(p.str("Address"), "\u0622\u062f\u0631\u0633 \u0645\u0642\u0635\u062f")
        to.row {
            text(Fa.chain(p.str("Chain")).ifEmpty { Fa.net(p.str("Network")) }, 12f, look.mut)
        }
        root.addView(to, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(context, 10) })
        if (p.str("Memo").isNotEmpty()) {
            root.memoCard("\u062a\u06af \u06cc\u0627 \u0645\u0645\u0648", p.str("Memo"), false)
        }
        root.summary {
            line("\u0645\u0642\u062f\u0627\u0631", fig(p.str("Amount")) + " " + code)
            // The confirmation time when approved, otherwise a dash.
            line("\u062a\u0623\u06cc\u06cc\u062f", if (approved) p.time("Confirmed") else "\u2014")
        }
        s.dock {
            button("\u0628\u0627\u0632\u06af\u0634\u062a", Btn.GREEN, "back") { s.go(LIST) }
        }
        if (waiting) {
            s.waits()
        }
    }
}
