/*
 * Builds the sell screen from the JSON values held on `Screen`, and routes each visit to one of
 * four views: a code-sale receipt, a list-sale receipt, the sales list, or the sell flow. `page`
 * chooses among them using the `sale`, `ok` and `sales` query values and the `#sale-` path
 * fragment. `flow` keeps a draft under `SLOT` with the chosen coin, the typed amount and the
 * current step. Its local `draw` closure rebuilds the whole stage each time the user moves between
 * step 1 (the keypad or the code form) and step 2 (`addressStep`). When the gate is closed or no
 * coin is picked, `shut` runs instead of the flow. `shut`, like a confirmed voucher, drops the
 * draft so the next flow starts empty.
 */
package com.calnetec.app.screens

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Qr
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.CoinTab
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.QrView
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.card
import com.calnetec.app.ui.coinTabs
import com.calnetec.app.ui.column
import com.calnetec.app.ui.field
import com.calnetec.app.ui.fieldLabel
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.iconButton
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.link
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.selectLine
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf
import com.calnetec.app.ui.whole
import org.json.JSONObject

/** The sell page: selling a coin for toman by code or by deposit address, and the sales list. */
object Sell {

    /**
     * The key for this page's draft in `Drafts` and for `act.bar.switch`. `page`, `flow`, `sold`
     * and `shut` all read or drop the draft under this one key, so they stay tied together through
     * it.
     */
    private const val SLOT = "sell"

    /** The unit shown for a coin code. */
    internal fun unit(code: String): String = Fa.coin(code)

    /**
     * Routes in this order: a matching `Sale` object wins, then the plain flow or list, then a
     * list entry. For example, with `ok=voucher`, no `sale` query and a path ending in `#sale-42`,
     * `sect` is "42". If `Sale` has that ID, `codeSale` runs. Otherwise the list entry with ID 42
     * is used, or the first sale because `ok` is set.
     */
    fun page(s: Screen) {
        val sales = s.v.list("Sales")
        val ok = s.query("ok") == "voucher"
        // `substringAfter` returns "" when the path has no `#sale-`, so a voucher return without a
        // fragment leaves `sect` empty. It then falls through to the first-sale fallback below.
        val sect = s.query("sale").ifEmpty { if (ok) s.path.substringAfter("#sale-", "") else "" }
        val sale = s.v.obj("Sale")
        // IDs are compared as the text of `num("ID")`, so `sect` must match that text exactly or
        // the code receipt is skipped.
        if (sale != null && sect.isNotEmpty() && sale.num("ID").toString() == sect) {
            // A confirmed voucher ends the sell, so the typed amount and step are cleared before
            // the receipt is drawn.
            if (ok) Drafts.drop(s.act, SLOT)
            codeSale(s, sale, sales.find { it.num("ID").toString() == sect }, ok)
            return
        }
        // Without a target sale and without a voucher return, the `sales` query alone picks the
        // list over the sell form.
        if (sect.isEmpty() && !ok) {
            if (s.query("sales").isNotEmpty()) list(s, sales) else flow(s)
            return
        }
        if (ok) Drafts.drop(s.act, SLOT)
        // When nothing matches `sect` and `ok` is set, the newest-listed sale (the first entry) is
        // shown. Without `ok`, a miss falls back to the full list.
        val one = sales.find { it.num("ID").toString() == sect } ?: if (ok) sales.firstOrNull() else null
        if (one != null) sale(s, one, ok) else list(s, sales)
    }

    /** How many sales are still waiting. */
    private fun open(sales: List<JSONObject>) = sales.count { it.str("StatusClass") == "wait" }

    /** The sell form: the amount step, or the code form, or the address step. */
    private fun flow(s: Screen) {
        val v = s.v
        val gate = v.obj("Gate") ?: JSONObject()
        val coins = v.list("Coins")
        val choice = v.obj("Pick")
        val sales = v.list("Sales")
        // Any of three conditions sends the user to `shut`: a closed gate, a stated reason, or no
        // picked coin. This means `choice` is non-null for the rest of the flow.
        if (!gate.flag("Open") || gate.str("Why").isNotEmpty() || choice == null) {
            shut(s, gate, sales)
            return
        }
        val coin = choice.str("Code")
        val name = choice.str("Name")
        val priced = choice.str("Price").isNotEmpty()
        // The coin's decimals are clamped to 0–6. With 0 the keypad has no decimal key, and
        // `CalcState.tap` receives the same limit for each key.
        val figures = choice.num("Decimals").toInt().coerceIn(0, 6)
        val d = Drafts.of(SLOT)
        // The draft belongs to one coin. Switching coin clears the typed amount and the saved step
        // before the new coin's code is stored.
        if (d["coin"] != coin) { d.clear(); d["coin"] = coin }
        // Prefill the amount the server quoted, unless the draft already holds one.
        if (d["typed"].isNullOrEmpty() && v.str("Amount").isNotEmpty()) {
            d["typed"] = Fa.plain(v.str("Amount"))
        }
        // `aliasable` means a deposit-address step exists for this coin. `box` means the code form
        // replaces the keypad on step 1.
        val aliasable = gate.flag("Transfer") && !choice.flag("NoAddress")
        val box = gate.flag("Voucher")
            && (choice.flag("CodeOnly") || coin == "UUSD")
        // Step 2 is the address step, step 1 the amount or code step.
        var at = if (d["at"] == "address" && aliasable) 2 else 1
        if (s.query("ok") == "address" && aliasable) at = 2
        // A refused code reopens the step the user came from.
        if (s.page.error.isNotEmpty() && box) {
            at = if (v.str("Way") == "address" && aliasable) 2 else 1
        }
        // `refused` is a copy of the page error that each step change clears, so a refusal is
        // shown once and not carried to the next step.
        var refused = s.page.error

        // Records the step in the draft before drawing, so leaving and reopening the page lands on
        // the same step. Every navigation inside the flow calls this closure again rather than
        // patching views.
        fun draw(instant: Boolean = false) {
            d["at"] = if (at == 2) "address" else ""
            s.stage(instant) {
                val ctx = root.context
                val ui = Kit.look
                // Back first steps down from the address step to step 1. Only from step 1 does it
                // leave for `/panel`.
                onBack {
                    if (at == 2) { at = 1; refused = ""; draw() } else s.go("/panel")
                }
                if (at == 2) {
                    // The two-step indicator appears only in the keypad flow. In code mode the
                    // address step is an alternative, not a second step.
                    if (!box) steps(2, 2)
                    addressStep(this, choice, coin, name, refused, box) { at = 1; refused = ""; draw() }
                    return@stage
                }
                act.bar.switch = SLOT
                foot = 8
                // Coin tabs are shown only when there is more than one coin to switch between.
                if (coins.size > 1) {
                    val tabs = LinearLayout(ctx)
                    root.addView(tabs, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    tabs.coinTabs(coins.map { CoinTab(it.str("Code"), unit(it.str("Code")), it.str("Name")) }, coin, FlowDrawCoinLink(s))
                }
                root.row(6, FlowDrawPriceRow(ctx, priced, coin, choice, ui, name))
                if (box) {
                    foot = 20
                    root.space(14)
                    codeForm(root, this, coin, name, priced, refused)
                    if (aliasable) {
                        // When direct address sending is shut and no address exists yet, a plain
                        // note stands in for the link. With an existing `Alias` the link is still
                        // offered.
                        if (v.flag("AliasShut") && v.obj("Alias") == null)
                            root.note("ارسال مستقیم به آدرس اختصاصی فعلاً ممکن نیست.", "send")
                        else
                            root.link("ارسال مستقیم به آدرس اختصاصی", icon = "send") {
                                at = 2; refused = ""; draw()
                            }
                    }
                    if (sales.isNotEmpty()) {
                        root.space(6)
                        salesRow(root, s, sales)
                    }
                } else {
                    root.flex()
                    root.question("چقدر می‌فروشید؟", first = true)
                    root.flex(1f, 4)
                    val amt = AmountView(ctx, 0)
                    root.addView(amt, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    val priceNote = root.text(
                        if (priced) "مبلغ نهایی با قیمت لحظه‌ای حساب می‌شود که رسیدن ارز تأیید می‌شود، نه قیمت این صفحه."
                        else "تا قیمت به‌روز نشود فروشی انجام نمی‌شود.",
                        12f, if (priced) ui.mut else ui.warnText, center = true)
                    (priceNote.layoutParams as LinearLayout.LayoutParams).topMargin = Kit.dp(ctx, 6)
                    Kit.fitLines(priceNote, 2, 12f, 10f)
                    // Paints the amount once on build. The keypad handler below repaints it after
                    // each key.
                    paintAmount(d, amt, coin, ui, priced, choice)
                    if (refused.isNotEmpty()) {
                        root.flex(1f, 4)
                        root.alert(refused, Tone.BAD)
                    }
                    if (sales.isNotEmpty()) {
                        root.flex(1f, 6)
                        salesRow(root, s, sales)
                    }
                    root.flex(0.6f)
                    // Each key press reads `typed` from the draft, applies delete or tap, writes
                    // it back and repaints. The draft, not the view, holds the amount, which is
                    // why a redraw keeps it.
                    val view = Keypad(ctx, if (figures > 0) "." else "") { k ->
                        val t = d["typed"] ?: ""
                        d["typed"] = if (k == Kit.KEY_DEL) CalcState.del(t) else CalcState.tap(t, k, figures)
                        paintAmount(d, amt, coin, ui, priced, choice)
                    }
                    pad(view)
                    // Continue goes on to the address step; a coin without an address keeps it as a
                    // locked placeholder, disabled and dimmed.
                    dock { if (aliasable) button("ادامه", Btn.SELL) { at = 2; refused = ""; draw() }
                           else button("ادامه", Btn.LINE, "lock") { }.apply { isEnabled = false; alpha = 0.6f } }
                    // Without an address step this coin cannot be sold from the keypad flow, so a
                    // warning is added under the locked button.
                    if (!aliasable) root.note("فروش " + name + " در حال حاضر ممکن نیست.", "info", Tone.WARN)
                }
            }
        }

        draw()
    }

    /** The toman the typed amount would fetch; empty when the coin is unpriced. */
    private fun estimate(priced: Boolean, d: HashMap<String, String>, choice: JSONObject): String {
        // An unpriced coin yields "", which tells `paintAmount` to drop the estimate line. Priced
        // coins pass the raw typed text and `PriceRaw` to `BoxMath.sellFor`.
        if (!priced) return ""
        return BoxMath.sellFor(d["typed"] ?: "", choice.num("PriceRaw"))
    }

    /** Shows the typed amount and its estimate. */
    private fun paintAmount(d: HashMap<String, String>, view: AmountView, code: String, ui: Look, priced: Boolean, choice: JSONObject) {
        // An empty draft shows a blank amount rather than a zero.
        val t = d["typed"] ?: ""
        val est = estimate(priced, d, choice)
        view.show(
            if (t.isEmpty()) "" else Fa.group(t),
            unit(code),
            "",
            if (est.isNotEmpty())
                Kit.figure("حدود " + Fa.group(est) + " تومان می‌گیرید", ui.mut, 1f)
            else "")
    }

    /**
     * Adds a summary of the pending sell under the address offer. A trailing decimal point is
     * trimmed first, so "12." is shown as "12". Nothing is added if either the amount or the
     * estimate is empty.
     */
    private fun sold(q: LinearLayout, code: String, name: String, est: String) {
        val t = Drafts.of(SLOT)["typed"].orEmpty().trimEnd('.')
        if (t.isEmpty() || est.isEmpty()) return
        q.summary(SoldSummaryBlock(t, code, est))
        q.note("مبلغ نهایی با قیمت لحظه‌ای حساب می‌شود که رسیدن " + name + " تأیید می‌شود.")
    }

    private fun salesRow(q: LinearLayout, s: Screen, sales: List<JSONObject>) {
        val ctx = q.context
        val ui = Kit.look
        val waiting = open(sales)
        // `waiting` is the count of sales whose `StatusClass` is "wait", handed to the row for
        // display.
        q.row(8, SellSalesRow(ctx, waiting, ui, sales, s))
    }

    /** The deposit address step: the user's own address, or the offer to make one. */
    private fun addressStep(q: Screen, choice: JSONObject, code: String, name: String,
                            error: String, canCode: Boolean, back: () -> Unit) {
        val root = q.root
        val ctx = root.context
        val ui = Kit.look
        val v = q.v
        val alias = v.obj("Alias")
        val chain = Fa.chain(choice.str("Chain"))
        // `AliasFor` overrides the coin name in the warnings, for an address that takes more than
        // one coin.
        val payTo = v.str("AliasFor").ifEmpty { name }
        val memoRequired = choice.flag("Memo")
        val addr = alias?.str("Address").orEmpty()
        q.title(if (addr.isNotEmpty()) "آدرس واریز" else "واریز به آدرس اختصاصی")
        root.space(4)
        // The error is hidden in the shut branch, since that branch has no action that could have
        // failed.
        if (error.isNotEmpty() && (addr.isNotEmpty() || !v.flag("AliasShut")))
            root.alert(error, Tone.BAD)
        if (addr.isNotEmpty()) {
            // `addr` is non-empty only when `alias` is non-null, so the `!!` holds in this branch.
            val memo = alias!!.str("Memo")
            q.title("واریز")
            q.act.bar.end = Triple("history", "فروش‌های من", { q.go("/panel?tab=sell") })
            val held = v.list("Coins")
            // The coin line is tappable only when there is another coin to pick.
            val pickCoin: (() -> Unit)? = if (held.size > 1) CoinSheetOpener(q, held, code, ctx) else null
            root.selectLine(code, code, name, onTap = pickCoin)
            root.fieldLabel("شبکه")
            root.selectLine("", chain, "", onTap = null)
            root.fieldLabel(if (memo.isEmpty()) "آدرس اختصاصی شما" else "آدرس واریز")
            val own = LinearLayout(ctx)
            own.orientation = LinearLayout.HORIZONTAL
            own.layoutDirection = View.LAYOUT_DIRECTION_RTL
            own.gravity = Gravity.CENTER_VERTICAL
            own.background = Kit.tint(ctx, ui.fill, 0, 6f)
            own.setPadding(Kit.dp(ctx, 12), Kit.dp(ctx, 6), Kit.dp(ctx, 4), Kit.dp(ctx, 6))
            val whole = ctx.column { }
            whole.whole(addr, "آدرس واریز")
            own.addView(whole, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            own.addView(ctx.iconButton("copy", "کپی آدرس") { Kit.copy(ctx, addr, "آدرس کپی شد") })
            root.addView(own, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            // When `Qr.encode` returns null, no frame is added and the page goes straight to the
            // share link.
            val qr = Qr.encode(addr)
            if (qr != null) {
                val frame = FrameLayout(ctx)
                frame.setPadding(0, Kit.dp(ctx, 16), 0, Kit.dp(ctx, 8))
                frame.addView(QrView(ctx, qr, "کد QR آدرس واریز"),
                    FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
                root.addView(frame, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
            root.row(8) {
                link("فرستادن آدرس", icon = "send") { share(q, addr, memo) }
            }
            root.space(10)
            // The memo block is drawn only for memo coins, and the closing warning below changes
            // its wording to match.
            if (memo.isNotEmpty()) {
                val memoBox = ctx.column { }
                memoBox.text("ممو (Memo / Comment) اختصاصی شما · حتماً همراه واریز", 12f, ui.mut)
                memoBox.row(8) { text(memo, 16f, ui.ink, true) }
                memoBox.note(
                    "بدون ممو، یا با مموی دیگری، " + payTo + " به حساب شما نمی‌نشیند و ممکن است از دست برود. ممو را در بخش Memo یا Comment کیف پول یا صرافی مبدأ بنویسید.",
                    "alert",
                    Tone.BAD
                )
                root.addView(memoBox, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    bottomMargin = Kit.dp(ctx, 10)
                })
            }
            root.alert(
                (if (memo.isNotEmpty()) "با این آدرس و ممو" else "به این آدرس") +
                        " فقط " + payTo + " بفرستید، و فقط روی " + chain +
                        "؛ ارز دیگر یا شبکهٔ دیگر به حساب شما نمی‌نشیند و ممکن است از دست برود.",
                Tone.BAD,
                "فقط همین ارز، فقط همین شبکه"
            )
            // `AliasShared` adds a note that more than one coin lands on this one address.
            if (v.flag("AliasShared")) {
                root.note(payTo + " هر دو به همین یک آدرس می‌نشینند؛ هر کدام که برسد، با قیمت لحظه‌ای همان ارز حساب می‌شود.")
            }
            root.note(
                if (memo.isNotEmpty()) "این آدرس برای همه یکی است و مموی شما فقط مال شماست؛ هر دو همیشه همین می‌مانند و هر بار می‌توانید با همین آدرس و ممو بفرستید."
                else "این آدرس فقط مال شماست و همیشه همین می‌ماند؛ هر بار می‌توانید به همین آدرس بفرستید.",
                "shield"
            )
            root.space(8)
            val terms = ctx.column { }
            // The price row needs `Price` text. The conversion row is always shown.
            if (choice.str("Price").isNotEmpty())
                terms.kv("قیمت صرافی برای هر " + unit(code), choice.str("Price") + " تومان", true)
            terms.kv("بعد از رسیدن", "تبدیل به تومان، واریز به کیف پول", true, wide = false)
            root.addView(terms, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                bottomMargin = Kit.dp(ctx, 8)
            })
            root.note(
                "هر واریز پس از تأیید با قیمت همان لحظه به تومان حساب و به کیف پول شما اضافه می‌شود و در «فروش‌های من» می‌آید.",
                "clock"
            )
            // From an existing address the only dock action leads to the user's sales.
            q.dock(block = MySalesButton(q))
        } else if (v.flag("AliasShut")) {
            root.question(
                "واریز به آدرس فعلاً ممکن نیست",
                "واریز به آدرس اختصاصی برای " + name + " فعلاً ممکن نیست." +
                        (if (canCode) " می‌توانید آن را همین‌جا ثبت کنید." else "")
            )
            if (canCode) q.dock(block = CodeButton(name, back))
        } else {
            // `ShareWith` is mentioned only in the text without a memo. The estimate repeats the
            // `estimate` rule: "" when the coin has no `Price`.
            val shared = v.str("ShareWith")
            root.question(
                (if (memoRequired) "آدرس و مموی اختصاصی " else "آدرس اختصاصی ") + name,
                if (memoRequired)
                    "آدرس واریز " + name + " روی " + chain + " و یک مموی فقط برای شما داده می‌شود که همیشه همان می‌ماند. هر مقدار " + name + " که با این آدرس و ممو بفرستید، پس از تأیید با قیمت همان لحظه به تومان حساب و به کیف پول شما اضافه می‌شود."
                else "یک آدرس " + chain + " فقط برای شما ساخته می‌شود که همیشه همان می‌ماند" +
                        (if (shared.isNotEmpty()) " و برای " + shared + " هم همان است" else "") +
                        ". هر مقدار " + name + " که به آن بفرستید، پس از تأیید با قیمت همان لحظه به تومان حساب و به کیف پول شما اضافه می‌شود."
            )
            root.space(12)
            val estimated = if (choice.str("Price").isNotEmpty())
                BoxMath.sellFor(Drafts.of(SLOT)["typed"].orEmpty(), choice.num("PriceRaw")) else ""
            sold(root, code, name, estimated)
            q.dock(block = CoinAddressButton(memoRequired, name, q, code))
        }
    }

    /** Shares the address (and memo) through the system chooser, or copies it when that fails. */
    private fun share(s: Screen, address: String, memo: String) {
        // A memo goes on a second line after "Memo: ", so the receiver gets both in one piece of
        // text.
        val text = if (memo.isNotEmpty()) address + "\nMemo: " + memo else address
        try {
            val act = s.act
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            act.startActivity(Intent.createChooser(intent, "فرستادن آدرس"))
        } catch (e: Exception) {
            Kit.copy(s.act, text, "آدرس کپی شد")
        }
    }

    /**
     * Shows why selling is unavailable, in one of four cases: a closed gate; a reason that needs
     * full verification, shown through `Kyc.ask`; another reason, shown with an ID-card prompt; or
     * an open gate with no reason, which here means no coin was picked. The draft is dropped in
     * every case.
     */
    private fun shut(s: Screen, gate: JSONObject, sales: List<JSONObject>) {
        val q = s.root
        s.title("فروش ارز")
        // The page switch stays in the bar only when selling is open and there are coins to return
        // to.
        if (gate.flag("Open") && s.v.list("Coins").isNotEmpty()) s.act.bar.switch = SLOT
        Drafts.drop(s.act, SLOT)
        q.space(8)
        q.alert(s.page.error, Tone.BAD)
        if (!gate.flag("Open")) {
            q.calm("clock", "فروش ارز به‌زودی", gate.str("Why"))
            // The home button is docked only when there is no sales row below to act on.
            if (sales.isEmpty()) s.dock { button("بازگشت به خانه", Btn.LINE, "home", onClick = SellShutTap(s)) }
        } else if (gate.str("Why").isNotEmpty()) {
            if (gate.flag("NeedFull")) {
                val ask = s.v.obj("Ask")
                Kyc.ask(
                    s,
                    q,
                    ask?.str("Title").orEmpty(),
                    ask?.str("Button").orEmpty(),
                    ask?.str("Href").orEmpty(),
                    ask?.str("Icon").orEmpty(),
                    gate.str("Why"))
            } else {
                q.calm("idcard", "اول احراز هویت با کد ملی", gate.str("Why"))
                s.dock(block = ShutIdButtonBlock(s))
            }
        } else {
            q.calm(
                "info",
                "ارزی برای فروش باز نیست",
                "در حال حاضر ارزی برای فروش در دسترس نیست. کمی بعد دوباره سر بزنید."
            )
        }
        // Past sales are listed under every shut case, so the user can still reach them.
        if (sales.isNotEmpty()) {
            q.space(16)
            salesRow(q, s, sales)
        }
    }

    /** The form for selling by entering a code. */
    private fun codeForm(
        q: LinearLayout,
        screen: Screen,
        coin: String,
        name: String,
        priced: Boolean,
        error: String,
    ) {
        q.question("وارد کردن " + name)
        q.space(6)
        if (error.isNotEmpty()) q.alert(error, Tone.BAD)
        if (!priced) q.alert(
            "قیمت لحظه‌ای " + name + " در دسترس نیست؛ تا قیمت به‌روز نشود فروشی انجام نمی‌شود.",
            Tone.WARN
        )
        // The code field has id "hash", single-line Latin input and a 200-character cap. Its hint
        // is set only for "UUSD"; other coins get no hint.
        val codeField = q.field(
            "",
            hint = if (coin == "UUSD") "USD-XXXX-XXXX-…" else "",
            kind = Kind.LATIN,
            maxLength = 200,
            id = "hash",
            singleLine = true
        )
        codeField.input.contentDescription = "وارد کردن $name"
        q.note(
            "پس از تأیید، مبلغ با قیمت همان لحظه به کیف پول شما واریز می‌شود.",
            "wallet"
        )
        q.space(8)
        q.alert(
            "فقط همین‌جا واردش کنید و به کسی ندهید. هر کدام یک بار پذیرفته می‌شود.",
            Tone.WARN,
            "$name مثل پول نقد است"
        )
        // `CodeFormDock` is given the field itself, so the dock reads the code from it when
        // submitting.
        screen.dock(block = CodeFormDock(name, priced, codeField, screen, coin))
    }

    /** The receipt of a sale made by code. */
    private fun codeSale(q: Screen, k: JSONObject, x: JSONObject?, revive: Boolean) {
        val root = q.root
        val ctx = root.context
        val ui = Kit.look
        val id = k.num("ID")
        val state = k.str("State")
        val asset = k.str("Asset")
        val name = k.str("AssetName")
        val live = k.flag("Live")
        val toman = k.str("Toman")
        val amount = k.str("Amount")
        q.kind(state)
        if (revive) root.removeAllViews()
        q.title("فروش $id")
        // The second `sky` value is non-zero only for a refused sale.
        q.sky(0.27f, if (state == "bad") 0.13f else 0f)
        if (revive) q.act.bar.close = { q.go("/panel") }

        fun LinearLayout.mark(icon: String, tint: Int) {
            val view = ImageView(ctx)
            view.setImageDrawable(Kit.icon(ctx, icon, tint))
            view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(view, LinearLayout.LayoutParams(Kit.dp(ctx, 28), Kit.dp(ctx, 28)).apply {
                bottomMargin = Kit.dp(ctx, 3)
            })
        }

        fun LinearLayout.head(line: String, size: Float = 16f): TextView =
            text(line, size, ui.ink, true, center = true) { }

        // After a minute of waiting, tell the user the page may be closed.
        fun grown(said: String): String =
            if (q.act.waited() > 60000L)
                "هنوز در حال تأیید است؛ بعد از آن مبلغ خودش به کیف پول شما واریز می‌شود و می‌توانید این صفحه را ببندید."
            else said

        val check = when (state) {
            "wait" -> "تأیید"
            "look" -> "بررسی"
            "bad" -> "رد شد"
            else -> "تأیید شد"
        }
        val checkState = when (state) {
            "wait", "look" -> "now"
            "bad" -> "bad"
            else -> "done"
        }
        val paidState = when (state) {
            "done" -> "done"
            "got" -> "now"
            else -> "todo"
        }
        val vision = Ring.road(ctx, listOf(
            Ring.Stop("ثبت شد", "done"),
            Ring.Stop(check, checkState),
            Ring.Stop("کیف پول", paidState)
        ))
        vision.addView(ctx.column {
            mark(if (state == "bad") "alert" else "sell", ui.ink)
            // The headline shows the toman amount only once the sale is done and the amount is
            // known; otherwise it shows the asset name.
            head(if (state == "done" && toman.isNotEmpty()) "$toman تومان" else name)
        })
        root.addView(vision, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = Kit.dp(ctx, 14)
            bottomMargin = Kit.dp(ctx, 12)
        })
        if (state == "done") {
            // Celebrate only the first time a finished sale is seen.
            if (Moments.news(q.act, "sale-$id", k.flag("Fresh"))) {
                vision.celebrate(true)
                vision.post { vision.announceForAccessibility(toman + " تومان به کیف پول شما واریز شد") }
            } else vision.still()
        } else if (state != "bad") Moments.waiting(q.act, "sale-$id")
        val news = when (state) {
            "got" -> if (amount.isNotEmpty())
                (amount + " " + asset).ltr() + " رسید؛ مبلغ آن با قیمت همین لحظه حساب می‌شود."
            else "مبلغ با قیمت همین لحظه حساب می‌شود."

            "look" -> k.str("Note")
            "wait" -> "معمولاً کمتر از یک دقیقه طول می‌کشد."
            else -> ""
        }
        if (state == "bad") root.alert(k.str("Note"), Tone.BAD)
        if (news.isNotEmpty()) {
            val gain = root.text(news, 13.5f, ui.ink2, center = true) { }
            // For "wait" the text is refreshed every second through `grown`, so it changes wording
            // after the 60-second mark. Its polite live region lets screen readers announce that
            // change.
            if (state == "wait") {
                gain.minLines = 2
                gain.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                gain.text = grown(news)
                q.act.every(1000L) { gain.text = grown(news); true }
            }
        }
        root.summary(CodeSaleSummaryColumn(name, k, amount, asset, toman, state, ui, x))
        // The dock follows the state. "got" and "wait" share the default footer.
        when (state) {
            "look" -> q.dock(true, CodeSaleButtons(q))
            "done" -> q.dock(true, CodeSaleActionDock(q, asset))
            "bad" -> q.dock(block = CodeSaleRetryButton(q, asset))
            else -> q.dock(true, CodeSaleFooterDock(q))
        }
        // A live sale polls the `/live` address carrying the current state. A non-live sale under
        // review uses plain `waits`.
        if (live) q.waits(live = "/panel/sales/$id/live?s=" + state)
        else if (state == "look") q.waits()
    }

    /**
     * An empty list gets a calm message and a dock action. Otherwise polling runs only while at
     * least one sale has `StatusClass` "wait".
     */
    private fun list(s: Screen, sales: List<JSONObject>) {
        val root = s.root
        s.title("فروش‌های من")
        if (sales.isEmpty()) {
            root.calm(
                "sell",
                "هنوز فروشی ثبت نکرده‌اید",
                "هر فروش، با وضعیتش، اینجا می‌آید.",
                Kit.look.ink2
            )
            s.dock(block = SellListDock(s))
        } else {
            root.card(14, SellListCard(sales, s))
            if (open(sales) > 0) s.waits()
        }
    }

    /** The receipt of a sale from the sales list. */
    private fun sale(s: Screen, x: JSONObject, fresh: Boolean) {
        val root = s.root
        val ctx = root.context
        val ui = Kit.look
        val status = x.str("StatusClass")
        s.kind(status)
        val tone = toneOf(status)
        if (fresh) root.removeAllViews()
        s.title("فروش " + x.num("ID"))
        s.sky(0.26f, if (tone == Tone.BAD) 0.12f else 0f)
        if (fresh) s.act.bar.close = { s.go("/panel") }
        val toman = x.str("Toman")
        val live = with(Wallet) { root.stateRing(
            status, x.str("StatusText"), x.time("At"),
            if (tone == Tone.GOOD && toman.isNotEmpty()) "$toman تومان" else "",
            "sale-" + x.num("ID")
        ) }
        root.space(6)
        if (fresh && live) root.text("فروش شما ثبت شد", 20f, ui.ink, true, center = true)
        // A server `Note` wins. Otherwise there is a credited line for good sales, an in-review
        // line only for a live, fresh sale, and no text in other cases.
        val note = x.str("Note").ifEmpty {
            if (tone == Tone.GOOD) "مبلغ این فروش به کیف پول شما اضافه شد."
            else if (live && fresh) "در حال بررسی است. نتیجه همین‌جا نمایش داده می‌شود."
            else ""
        }
        if (note.isNotEmpty()) {
            if (tone == Tone.BAD) {
                root.space(8)
                root.alert(note, Tone.BAD)
            } else {
                root.text(note, 13.5f, ui.ink2, center = true) { }
            }
        }
        root.space(12)
        root.summary(SellSaleSummary(x, toman, tone, ui))
        s.dock(true, SellSaleDock(s))
        if (live) s.waits()
    }
}
