/*
 * Builds the wallet screens from the server view data in s.v: the balance overview with its
 * top-up, withdrawal and ledger lists, a three-step top-up flow, a two-step withdrawal flow, and a
 * state page for a single top-up or withdrawal. home first decides whether a just-submitted or
 * queried top-up or withdrawal takes over the page, and only otherwise draws the overview. Each
 * flow keeps its typed amount and current step in a draft map: the deposit's draft for top-ups,
 * and Drafts.of("withdraw") for withdrawals, which also keeps the chosen account. A redraw or a
 * server refusal therefore resumes at the right step, and home drops the draft once the "ok" query
 * reports the submission. Both state pages draw through stateRing, which uses Moments to track
 * whether a finished top-up has already been celebrated.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.band
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.note
import com.calnetec.app.ui.optionCard
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.sectionHead
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import com.calnetec.app.ui.toneOf
import com.calnetec.app.ui.underTabs
import org.json.JSONObject

/** Wallet: the overview, top-ups and withdrawals. */
object Wallet {

    /**
     * Each value serves twice: as the "ok" query value that marks a just-finished submission, and
     * as the Drafts key of that flow.
     */
    private const val OUT = "withdraw"
    private const val SLOT = "topup"

    fun home(s: Screen) {
        // A top-up or withdrawal that was just sent, or is named in the query,
        // opens its own state page instead of the overview.
        val argument = s.query("topup")
        // The "ok" check is repeated below for the draft drop, so both conditions read the same
        // query value.
        if (s.query("ok") == SLOT || argument.isNotEmpty()) {
            val items = list(s.v, "Topups")
            // The tracking code saved in the top-up draft picks out the top-up that was just sent;
            // an empty code never matches, so the first listed top-up is used instead.
            val key = Drafts.of(SLOT)["tracking"] ?: ""
            // With an argument, only the top-up whose ID text equals it is picked. An unknown ID
            // gives null, and the code falls through to the withdrawal check and then the
            // overview. The fresh flag passed below is true only when there was no argument, that
            // is, for a just-sent top-up.
            val picked = (if (argument.isEmpty()) items.firstOrNull { key.isNotEmpty() && str(it, "Tracking") == key } ?: items.firstOrNull()
                          else items.firstOrNull { num(it, "ID").toString() == argument })
            // The tracking code is read above before the draft is dropped here, so the just-sent
            // top-up can still be matched.
            if (s.query("ok") == SLOT) Drafts.drop(s.act, SLOT)
            if (picked != null) { topupState(s, picked, argument.isEmpty()); return }
        }
        val pick = s.query("out")
        if (s.query("ok") == OUT || pick.isNotEmpty()) {
            val items = list(s.v, "Withdrawals")
            // Withdrawals carry no ID, so a queried one is found by rebuilding outKey for each
            // item and comparing it with the "out" value.
            val hit = if (pick.isEmpty()) items.firstOrNull() else items.firstOrNull { outKey(it) == pick }
            if (s.query("ok") == OUT) Drafts.drop(s.act, OUT)
            if (hit != null) { outState(s, hit, pick.isEmpty()); return }
        }
        val root = s.root; val ctx = root.context; val v = s.v; val look = Kit.look

        s.place("assets")
        s.title("دارایی‌ها")
        // bill is true only when the user record exists and has the "coins" flag; a null user
        // counts as false.
        val bill = s.act.me?.let { flag(it, "coins") } == true
        // Coin holders open history on its "all" tab; everyone else opens it with no tab.
        s.act.bar.tools = listOf(Triple("history", "تاریخچه", { s.go(if (bill) "history?tab=all" else "history") }))

        // Users holding coins get "All / Toman / Coins" tabs; the other tabs load the coins.
        if (bill) {
            // The "toman" tab is the starting one. For "all" and "coins", a new column is appended
            // to the screen root, and loadCoins fills it with the coin holdings and the raw toman
            // balance.
            underTabs(root, listOf("all" to "کلی", "toman" to "کیف تومانی", "coins" to "ارزها"), "toman") { tab ->
                if (tab != "toman") {
                    val whole = s.root
                    val coins = column(whole.context) { }
                    whole.addView(coins)
                    loadCoins(s, whole, coins, num(s.v, "BalanceRaw"))
                }
            }
        }

        space(root, 14)
        text(root, "موجودی تومانی", 12.5f, look.mut) { it.letterSpacing = 0.02f }
        // The visible text is the styled figure; contentDescription gets the same amount as a
        // plain string for accessibility services.
        val sum = text(root, Kit.figure(str(v, "Balance") + " تومان", look.mut, 0.55f), 27f, look.ink, true) {
            it.contentDescription = str(v, "Balance") + " تومان"
            it.setPadding(0, Kit.dp(ctx, 2), 0, Kit.dp(ctx, 2))
        }
        Kit.fit(sum, 16f)

        space(root, 14)
        // The button row is built only when at least one of its two buttons applies, so no empty
        // row is added.
        if (flag(v, "TopupOpen") || flag(v, "HasMoney")) {
            row(root, 8) { line ->
                if (flag(v, "TopupOpen")) button(line, "واریز") { s.go("wallet/topup") }
                if (flag(v, "HasMoney")) button(line, "برداشت") { s.go("wallet/withdraw") }
            }
        }
        // When top-ups are closed, the sentence about withdrawals always being possible is added
        // only if there is money to withdraw.
        if (!flag(v, "TopupOpen")) {
            note(root, "واریز به کیف پول در حال حاضر بسته است." + if (flag(v, "HasMoney")) " برداشت موجودی همیشه ممکن است." else "")
        }

        band(root, 16, 4)

        val topups = list(v, "Topups")
        if (topups.isNotEmpty()) {
            sectionHead(root, "واریزه‌ها")
            card(root, 14) { c ->
                for (t in topups) {
                    // Tapping a row re-enters home with the top-up's ID in the "topup" query,
                    // which shows its state page instead of the overview.
                    listRow(c, str(t, "Toman") + " تومان", time(t, "At"), str(t, "StatusText"), "", toneOf(str(t, "StatusClass")),
                        "io:in", 0, tap = { s.go("wallet?topup=" + num(t, "ID")) })
                }
            }
        }

        val outs = list(v, "Withdrawals")
        if (outs.isNotEmpty()) {
            sectionHead(root, "برداشت‌ها")
            card(root, 14) { c ->
                for (w in outs) {
                    // Tapping a row re-enters home with this withdrawal's outKey in the "out"
                    // query.
                    listRow(c, str(w, "Toman") + " تومان", time(w, "At"), str(w, "StatusText"), "", toneOf(str(w, "StatusClass")),
                        "io:out", 0, tap = { s.go("wallet?out=" + outKey(w)) })
                }
            }
        }

        sectionHead(root, "آخرین گردش‌ها")
        val entries = list(v, "Entries")
        if (entries.isEmpty()) {
            text(root, "هنوز گردشی در کیف پول شما نیست.", 13f, look.mut) {
                it.setPadding(0, Kit.dp(ctx, 8), 0, Kit.dp(ctx, 8))
            }
        }
        for (e in entries) {
            val order = num(e, "OrderID"); val sale = num(e, "SaleID")
            val inflow = flag(e, "In")
            val base = str(e, "Label")
            // Example: Label "Fee" with OrderID 42 and SaleID 0 gives "Fee · سفارش 42"; a zero or
            // missing ID adds nothing.
            val title = base + (if (order > 0) " · سفارش $order" else "") + (if (sale > 0) " · فروش $sale" else "")
            // The subtitle is the time, then the note on its own line if there is one, then the
            // balance after the entry on a last line.
            val sub = time(e, "At") + (if (str(e, "Note").isNotEmpty()) "\n" + str(e, "Note") else "") +
                "\nموجودی پس از آن " + str(e, "After")
            // kind only picks the row icon. An order beats a sale, and the In flag decides only
            // when both IDs are zero. For example, an inflowing entry with SaleID 7 gets
            // "io:sell".
            val kind = when { order > 0 -> "buy"; sale > 0 -> "sell"; inflow -> "in"; else -> "out" }
            // Entries tied to an order or a sale open it when tapped.
            val tap: (() -> Unit)? = if (order > 0) ({ s.go("orders/$order") }) else if (sale > 0) ({ s.go("sales/$sale") }) else null
            // Inflowing entries get the GOOD tone and green amount text; all others use the plain
            // tone with 0 for the color.
            listRow(root, title, sub, str(e, "Delta") + " تومان", "", if (inflow) Tone.GOOD else Tone.PLAIN,
                "io:" + kind, if (inflow) look.greenText else 0, tap = tap)
        }
    }

    /**
     * Fills the coins column with one row per coin from the user record handed to the second
     * lambda of aside, then adds the toman total. The column is cleared first, so a repeated
     * delivery does not stack duplicate rows. A null record leaves only the toman total line.
     */
    private fun loadCoins(s: Screen, whole: LinearLayout, coins: LinearLayout, toman: Long) {
        val ctx = whole.context
        val look = Kit.look
        s.act.aside({ s.act.me }, { me ->
            coins.removeAllViews()
            for (c in me?.let { list(it, "Coins") }.orEmpty()) {
                listRow(coins, str(c, "Name"), str(c, "Amount"), str(c, "Toman") + " تومان", "", Tone.PLAIN, "coin", 0, tap = null)
            }
            text(coins, Kit.figure(Fa.group(toman.toString()) + " تومان", look.mut, 0.55f), 15f, look.ink, true) {
                it.setPadding(0, Kit.dp(ctx, 6), 0, 0)
            }
            // The whole root is asked to lay out again so it measures the column's new height.
            whole.requestLayout()
        })
    }

    // ── A top-up's state page ───────────────────────────────────────────
    private fun topupState(s: Screen, t: JSONObject, fresh: Boolean) {
        // Draws one top-up's state page. t is the top-up record, and fresh marks one that was just
        // submitted from the flow. s.kind receives the raw status class.
        val root = s.root; val ctx = root.context; val look = Kit.look
        val cls = str(t, "StatusClass"); s.kind(cls)
        val tone = toneOf(cls)
        // The same waiting test as stateRing: any status whose tone is neither GOOD nor BAD,
        // except "off", counts as still underway.
        val waiting = tone != Tone.GOOD && tone != Tone.BAD && cls != "off"
        // Only a fresh page clears the root before drawing.
        if (fresh) root.removeAllViews()
        s.act.bar.flow = true
        s.title("واریز به کیف پول")
        // The second sky value is non-zero only for a refused top-up.
        s.sky(0.26f, if (tone == Tone.BAD) 0.12f else 0f)
        // Both the close button and back lead to the wallet overview, not to a step of the top-up
        // flow.
        s.act.bar.close = { s.go("wallet") }
        s.onBack { s.go("wallet") }

        // The "topup-<ID>" moment key lets stateRing celebrate each completed top-up once.
        root.stateRing(cls, str(t, "StatusText"), "ثبت شد · " + time(t, "At"), moment = "topup-" + num(t, "ID"))
        // s.waits() is called only while the top-up is still pending.
        if (waiting) s.waits()

        space(root, 6)
        if (fresh) {   // only right after it was sent
            text(root, "واریز شما ثبت شد", 20f, look.ink, true, center = true)
        }
        if (waiting) text(root, "همکاران ما آن را در بانک می‌بینند و مبلغ به کیف پول شما اضافه می‌شود. لازم نیست کاری بکنید.",
            13.5f, look.ink2, center = true) { it.setPadding(0, Kit.dp(ctx, 4), 0, 0) }

        space(root, 12)
        val adminNote = str(t, "Note")
        // An admin note is shown in the BAD tone only when the top-up itself was refused;
        // otherwise it is plain.
        if (adminNote.isNotEmpty()) alert(root, adminNote, if (tone == Tone.BAD) Tone.BAD else Tone.PLAIN)
        // When Fixed is set, the summary shows the Final amount, and the note lists both amounts.
        // Example: 1,000,000 recorded and 990,000 received.
        val repaired = flag(t, "Fixed")
        summary(root) { sum ->
            text(sum, "مبلغ " + str(t, if (repaired) "Final" else "Toman") + " تومان", 13f, Kit.look.ink2)
            text(sum, "پیگیری " + str(t, "Tracking"), 13f, Kit.look.ink2)
        }
        if (repaired) note(root, "مبلغ با صورت‌حساب بانک اصلاح شد: ثبت‌شده " + str(t, "Toman") + " تومان، واریزشده " + str(t, "Final") + " تومان.")

        val tid = num(t, "ID")
        // The receipt button replaces the wallet button only when the record has the Receipt flag.
        if (flag(t, "Receipt")) s.dock(true) { val d = this; button(d, "رسید") { s.go("wallet/topup/$tid/receipt") } }
        else s.dock { val d = this; button(d, "کیف پول") { s.go("wallet") } }
    }

    // ── Top-up: amount → payment → receipt ──────────────────────────────
    fun topup(s: Screen) {
        // Runs the top-up flow when it is open; otherwise it explains why it is not.
        val v = s.v
        // comp is true when the user record has a non-empty Company. It changes the wording and is
        // passed to Orders.Deposit.
        val comp = obj(v, "Me")?.let { str(it, "Company") }.orEmpty().isNotEmpty()
        // A missing Setup object counts as closed, and so does a Locked view, which goes to the
        // explanation branch.
        if (!flag(v, "Locked") && obj(v, "Setup")?.let { flag(it, "TopupOpen") } == true) {
            val dep = Orders.Deposit(s, v, "topup", comp)
            val t = dep.draft
            val f = obj(v, "Form") ?: JSONObject()
            // s.page.error holds the server's refusal of the last submit. When there is one, the
            // form's amount and tracking overwrite the draft so the user sees exactly what was
            // sent.
            val refuse = s.page.error
            if (refuse.isNotEmpty()) {
                t["toman"] = Fa.digits(str(f, "Toman"))
                dep.tracking = str(f, "Tracking")
            } else if (t["toman"].isNullOrEmpty() && str(f, "Toman").isNotEmpty()) {
                t["toman"] = Fa.digits(str(f, "Toman"))
            }
            // A max of 0 means no ceiling in the Continue check, and a cardMax of 0 turns off the
            // card-transfer warning on step 2.
            val min = Fa.toman(str(v, "Min")); val max = Fa.toman(str(v, "Max")); val cardMax = Fa.toman(str(v, "CardMax"))
            // Pick up where we left off: an amount error goes back to the amount
            // step, a card or account error to the payment step, anything else to
            // the receipt step; with no error, the step saved in the draft.
            val refusesAmount = refuse.contains("مبلغ هر واریز") || refuse.contains("مبلغی را که")
            // These phrases are matched as substrings of the refusal text; any one of them sends
            // the user back to the payment step.
            val refusesCard = listOf("کارت‌به‌کارت", "انتقال به شبا", "کارتی را", "این کارت", "شبای این کارت", "حساب صرافی", "این حساب", "نوع واریز").any { refuse.contains(it) }
            var step = when {
                // A missing or non-numeric saved step gives 1, and coerceIn keeps any other saved
                // value within 1..3.
                refuse.isEmpty() -> (t["step"]?.toIntOrNull() ?: 1).coerceIn(1, 3)
                refusesAmount -> 1
                refusesCard -> 2
                else -> 3
            }
            // refused is the message on screen now. It is cleared on every edit, back press or
            // payment change, so an old server error does not follow the user.
            var refused = refuse

            // draw saves the step into the draft before staging, so a reload resumes here. Back
            // presses and in-place redraws pass refresh = true; moving forward passes false.
            fun draw(refresh: Boolean = false) {
                t["step"] = step.toString()
                s.stage(refresh) {
                    val ctx = root.context
                    val look = Kit.look
                    title("واریز به کیف پول")
                    steps(step, 3)
                    // Back goes down one step and clears the refusal; from step 1 it leaves for
                    // the wallet.
                    onBack { if (step > 1) { step--; refused = ""; draw(true) } else s.go("wallet") }
                    val typed = t["toman"] ?: ""
                    // An empty or non-numeric amount counts as 0.
                    val value = typed.toLongOrNull() ?: 0L
                    when (step) {
                        1 -> {
                            space(root, 4)
                            question(root, "چقدر واریز می‌کنید؟",
                                "همان مبلغی که از " + (if (comp) "حساب شرکت" else "کارت یا حساب خودتان") + " می‌فرستید.", true)
                            // More air above the amount on tall screens.
                            space(root, if (root.resources.displayMetrics.heightPixels / root.resources.displayMetrics.density >= 830f) 26 else 12)
                            val amount = AmountView(ctx)
                            amount.size(50f)
                            root.addView(amount, LinearLayout.LayoutParams(-1, -2))
                            space(root, 14)
                            // Both are lateinit because they are assigned inside the row lambda,
                            // which runs before paint first reads them.
                            lateinit var meter: Meter
                            lateinit var range: TextView
                            row(root, 10) { line ->
                                text(line, str(v, "Min"), 11f, look.mut)
                                meter = Meter(ctx, look.ice)
                                line.addView(meter, LinearLayout.LayoutParams(0, -2, 1f))
                                text(line, str(v, "Max"), 11f, look.mut)
                            }
                            range = text(root, "", 12.5f, look.redText, center = true) { it.setPadding(0, Kit.dp(ctx, 4), 0, 0) }
                            space(root, 8)
                            note(root, "همان مبلغ رسید بانک را بنویسید؛ یک صفر کم یا زیاد، تأیید را عقب می‌اندازد.")

                            // Redraws the amount, where it sits between min and max, and the refusal.
                            fun paint() {
                                val now = t["toman"] ?: ""
                                val current = now.toLongOrNull() ?: 0L
                                amount.show(if (now.isEmpty()) "" else Fa.group(now), "تومان",
                                    if (current > 0) Fa.words(current) + " تومان" else "", "")
                                // Example: min 100,000, max 1,100,000 and an amount of 600,000
                                // give a share of 0.5. An amount at or below min, or a max not
                                // above min, gives 0.
                                meter.share = if (max > min && current > min) (current - min).toFloat() / (max - min) else 0f
                                range.text = refused
                                // INVISIBLE rather than GONE keeps the line's space, so the page
                                // does not shift when a refusal appears or clears.
                                range.visibility = if (refused.isEmpty()) View.INVISIBLE else View.VISIBLE
                            }

                            paint()
                            // The shake is posted to the view's queue, so it runs after the page
                            // has been built.
                            if (refused.isNotEmpty()) amount.post { Kit.shake(amount) }
                            pad(Keypad(ctx, "000") { key ->
                                val now = t["toman"] ?: ""
                                // The del key means backspace. Leading zeros are trimmed, so
                                // "000" on an empty amount leaves it empty, while "12" followed by
                                // "000" becomes "12000".
                                t["toman"] = if (key == Kit.KEY_DEL) now.dropLast(1) else (now + key).trimStart('0')
                                refused = ""
                                paint()
                            })
                            dock { val d = this
                                button(d, "ادامه") {
                                    val current = (t["toman"] ?: "").toLongOrNull() ?: 0L
                                    // Example: with min 100,000, an amount of 50,000 is refused
                                    // with the minimum message. An empty amount counts as 0 and
                                    // fails too unless min is 0.
                                    refused = when {
                                        current < min -> "کمترین مبلغ هر واریز " + str(v, "Min") + " تومان است."
                                        max > 0 && current > max -> "بیشترین مبلغ هر واریز " + str(v, "Max") + " تومان است."
                                        else -> ""
                                    }
                                    // On success the step advances and the page is staged anew
                                    // without refresh.
                                    if (refused.isNotEmpty()) { paint(); Kit.shake(amount) } else { step = 2; draw() }
                                }
                            }
                        }
                        2 -> {
                            space(root, 4)
                            question(root, "این مبلغ را به حساب نمونه بفرستید")
                            space(root, 10)
                            if (refused.isNotEmpty()) alert(root, refused, Tone.BAD)
                            // Example: cardMax 10,000,000 and a card payment of 15,000,000 show
                            // the warning to switch to an IBAN transfer.
                            if (dep.kind == "card" && cardMax > 0 && value > cardMax) {
                                alert(root, "کارت‌به‌کارت تا " + str(v, "CardMax") +
                                    " تومان پذیرفته می‌شود؛ برای این مبلغ «انتقال به شبا» را انتخاب کنید.", Tone.WARN)
                            }
                            // The payment part gets the grouped amount, plus the CardMax text only
                            // when CardOK is set. Its callback clears the refusal and redraws this
                            // step in place.
                            with(Orders) { root.payPart(dep, Fa.group(typed), "", "", false,
                                if (flag(v, "CardOK")) str(v, "CardMax") else "") { refused = ""; draw(true) } }
                            // Moving to the receipt step is not checked here; the server checks it
                            // on submit.
                            dock { val d = this; button(d, "واریز کردم") { refused = ""; step = 3; draw() } }
                        }
                        else -> {
                            space(root, 4)
                            question(root, "رسید بانک را نشان بدهید")
                            space(root, 8)
                            if (refused.isNotEmpty()) alert(root, refused, Tone.BAD)
                            with(Orders) { root.recordPart(dep) }
                            space(root, 4)
                            summary(root) { sum ->
                                text(sum, "مبلغ " + Fa.group(typed) + " تومان", 13f, Kit.look.ink2)
                                // The tracking line appears only once dep holds a tracking value.
                                if (dep.tracking.isNotEmpty()) text(sum, "پیگیری " + dep.tracking, 13f, Kit.look.ink2)
                            }
                            note(root, "بعد از ثبت، همکاران ما واریز را در بانک می‌بینند و مبلغ به کیف پول شما اضافه می‌شود.")
                            // The submit button comes from WalletTopupSubmit, which is built from
                            // dep and the typed amount and applied to the dock.
                            dock { WalletTopupSubmit(dep, typed)(this) }
                        }
                    }
                }
            }

            draw()
        } else {
            // The closed branch shows the page error as a BAD alert above the explanation.
            val root = s.root
            s.title("واریز به کیف پول")
            space(root, 8); alert(root, s.page.error, Tone.BAD)
            if (flag(v, "Locked")) {
                // A Locked user with no User record, or with KYCLevel below 1, is sent to identity
                // verification. Otherwise the Ask object drives Kyc.ask, with any missing field
                // passed as an empty string.
                if ((obj(v, "User")?.let { num(it, "KYCLevel") } ?: 0L) < 1L) {
                    calm(root, "idcard", "اول احراز هویت با کد ملی", "واریز به کیف پول بعد از احراز هویت و ثبت کارت بانکی به نام خودتان ممکن است.")
                    s.dock { val d = this; button(d, "احراز هویت") { s.go("kyc") } }
                } else {
                    val ask = obj(v, "Ask")
                    Kyc.ask(s, root, ask?.let { str(it, "Title") } ?: "", ask?.let { str(it, "Button") } ?: "", ask?.let { str(it, "Href") } ?: "", ask?.let { str(it, "Icon") } ?: "", str(v, "FullWhy"))
                }
            } else {
                // Reaching this branch without Locked means Setup has top-ups closed.
                calm(root, "lock", "واریز به کیف پول بسته است", "صرافی واریز به کیف پول را فعلاً بسته است. کمی بعد دوباره سر بزنید. برداشت موجودی همیشه ممکن است.", Kit.look.warnText)
                s.dock { val d = this; button(d, "کیف پول") { s.go("wallet") } }
            }
        }
    }

    /** Draws the state ring; returns whether the state is still underway. */
    internal fun LinearLayout.stateRing(cls: String, title: String, sub: String, figure: String = "", moment: String = ""): Boolean {
        val ctx = context; val look = Kit.look
        val tone = toneOf(cls); val waiting = tone != Tone.GOOD && tone != Tone.BAD && cls != "off"
        // The ring is full for GOOD, 0.43 for a waiting state, and null for a refused or "off"
        // state.
        val ring = Ring.gauge(ctx, Ring.M, if (tone == Tone.GOOD) 1f else if (waiting) 0.43f else null,
            when (tone) { Tone.GOOD -> Ring.Tone.OK; Tone.BAD -> Ring.Tone.BAD; else -> Ring.Tone.WAIT })
        // Screen readers get the title, followed by the figure when one is shown.
        ring.contentDescription = title + if (figure.isNotEmpty()) "، $figure" else ""
        ring.addView(column(ctx) { val col = this
            if (figure.isNotEmpty()) text(col, figure, 22f, if (tone == Tone.GOOD) look.greenText else look.ink, true, center = true)
            text(col, title, 15f, if (waiting) look.ink2 else look.ink, true, center = true)
            text(col, sub, 12f, look.mut, center = true) { it.setPadding(0, Kit.dp(ctx, 2), 0, 0) }
        })
        addView(ring, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(ctx, 2) })
        // A finished state is celebrated only the first time it's seen, then
        // announced for accessibility; a waiting one is remembered as such.
        val activity = ctx as? MainActivity
        // Moments are used only when a moment key is given and the context is a MainActivity.
        // outState passes none, so a withdrawal is never celebrated or recorded.
        if (moment.isNotEmpty() && activity != null) {
            if (tone == Tone.GOOD) {
                if (Moments.news(activity, moment, false)) {
                    ring.celebrate(true)
                    ring.post { ring.announceForAccessibility(ring.contentDescription) }
                } else {
                    // A finished state seen before is drawn still instead of animated.
                    ring.still()
                }
            } else if (waiting) {
                Moments.waiting(activity, moment)
            }
        }
        // outState uses this result to decide on its headline, explanation and s.waits().
        return waiting
    }

    /** A key for a withdrawal from its amount, the IBAN's last four digits and
     *  its time; matched against the "out" query. */
    private fun outKey(w: JSONObject): String =
        Fa.digits(str(w, "Toman")) + "-" +
        Fa.digits(str(w, "IBAN")).takeLast(4) + "-" +
        Integer.toHexString(str(w, "At").hashCode())

    // ── Withdraw: amount → account ──────────────────────────────────────
    fun withdraw(s: Screen) {
        // Runs the two-step withdrawal flow: first the amount, then the destination account, then
        // submit. When withdrawing is not possible, it explains why.
        val v = s.v
        val comp = obj(v, "Me")?.let { str(it, "Company") }.orEmpty().isNotEmpty()
        val ibans = list(v, "IBANs")
        // bal is the raw numeric balance. min, daily and today are parsed from their display
        // strings, and a daily of 0 or less means no daily cap.
        val bal = num(v, "BalanceRaw")
        val min = Fa.toman(str(v, "Min"))
        val daily = Fa.toman(str(v, "Daily"))
        val today = Fa.toman(str(v, "Today"))
        val error = s.page.error
        val rule = if (comp) "مبلغ فقط به حساب بانکی خود شرکت واریز می‌شود."
                   else "مبلغ فقط به شبای کارت‌های تأییدشدهٔ خودتان واریز می‌شود."
        // day is used twice: as the refusal when a withdrawal would pass the cap, and as the
        // subtitle of the cap-reached page.
        val day = "سقف برداشت روزانه " + str(v, "Daily") + " تومان است و امروز " + str(v, "Today") + " تومان از آن را استفاده کرده‌اید."

        // Example: with daily 50,000,000 and today 50,000,000, the flow stays closed and the cap
        // page below is shown.
        if (flag(v, "HasMoney") && ibans.isNotEmpty() && (daily <= 0 || today < daily)) {
            val t = Drafts.of(OUT)
            // After a refusal, the server's echoed Amount replaces the draft amount.
            if (error.isNotEmpty() && str(v, "Amount").isNotEmpty()) t["toman"] = Fa.digits(str(v, "Amount"))
            // The card saved in the draft if it's still listed, else the
            // selected one, else the first.
            var to = t["card"]?.let { p -> ibans.find { num(it, "ID").toString() == p } }?.let { num(it, "ID").toString() }
                ?: (ibans.find { flag(it, "Selected") } ?: ibans[0]).let { num(it, "ID").toString() }
            // An amount error goes back to the amount step, anything else to the
            // account step; with no error, the step saved in the draft.
            var step = when {
                // A missing or non-numeric saved step gives 1, and coerceIn keeps any other value
                // within 1..2.
                error.isEmpty() -> (t["step"]?.toIntOrNull() ?: 1).coerceIn(1, 2)
                // Refusals naming the amount, balance, minimum or daily cap go back to step 1.
                listOf("مبلغ برداشت را", "موجودی کیف پول", "کمترین مبلغ هر برداشت", "سقف برداشت روزانه").any { error.contains(it) } -> 1
                else -> 2
            }
            var refused = error

            // What's wrong with withdrawing this amount; empty when it's fine.
            fun amountProblem(amount: Long): String = when {
                // The checks run in order. Example: bal 300,000 and min 500,000 with an amount of
                // 300,000 passes the minimum rule, because it is the whole balance. It is then
                // checked against the cap: with daily 2,000,000 and today 1,900,000, the total of
                // 2,200,000 is too much, so day is returned.
                amount <= 0 -> "مبلغ برداشت را وارد کنید."
                amount > bal -> "موجودی کیف پول شما " + str(v, "Balance") + " تومان است؛ بیشتر از آن برداشت نمی‌شود."
                min > 0 && amount < min && amount != bal -> "کمترین مبلغ هر برداشت " + str(v, "Min") + " تومان است، مگر برداشت همهٔ موجودی."
                daily <= 0 || today + amount <= daily -> ""
                else -> day
            }

            // Both the step and the chosen card are saved into the draft on every draw, so a
            // reload resumes with the same account.
            fun draw(refresh: Boolean = false) {
                t["step"] = step.toString()
                t["card"] = to
                s.stage(refresh) {
                    val ctx = root.context
                    val look = Kit.look
                    title("برداشت از کیف پول")
                    steps(step, 2)
                    onBack { if (step > 1) { step--; refused = ""; draw(true) } else s.go("wallet") }
                    val typed = t["toman"] ?: ""

                    if (step == 1) {
                        foot = 8
                        question(root, "چقدر برداشت می‌کنید؟", tight = true)
                        flex(root)
                        val amount = AmountView(ctx, 2, false)
                        root.addView(amount, LinearLayout.LayoutParams(-1, -2))
                        val line = text(root, "", 12f, look.mut, center = true) { it.maxLines = 2 }
                        Kit.fitLines(line, 2, 12f, 10f)
                        flex(root, 1f, 4)
                        row(root) { r -> text(r, "موجودی " + str(v, "Balance") + " تومان", 12f, look.mut) }
                        // paint is a lateinit lambda because the whole-balance button below
                        // captures it before it is assigned.
                        lateinit var paint: () -> Unit
                        space(root, 8)
                        row(root, 8) { r ->
                            button(r, "همهٔ موجودی") { t["toman"] = bal.toString(); refused = ""; paint() }
                        }
                        flex(root, 1f, 6)
                        lateinit var left: TextView
                        row(root, 8) { r -> left = text(r, "", 12f, look.mut) }
                        val meter = Meter(ctx, look.ice)
                        root.addView(meter, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(ctx, 6) })
                        flex(root, 0.6f)

                        // Redraws the amount, what's wrong with it and today's allowance.
                        paint = {
                            val now = t["toman"] ?: ""
                            val current = now.toLongOrNull() ?: 0L
                            amount.show(if (now.isEmpty()) "" else Fa.group(now), "تومان",
                                if (current > 0) Fa.words(current) + " تومان" else "", "")
                            val problem = if (refused.isNotEmpty()) refused else if (current > 0) amountProblem(current) else ""
                            line.text = problem
                            line.setTextColor(if (problem.isEmpty()) look.mut else look.redText)
                            left.text = if (daily > 0) Fa.group((daily - today - current).coerceAtLeast(0).toString()) + " تومان" else ""
                            meter.share = if (daily > 0) ((today + current).toFloat() / daily).coerceIn(0f, 1f) else 0f
                        }
                        paint()
                        if (refused.isNotEmpty()) amount.post { Kit.shake(amount) }
                        pad(Keypad(ctx, "000") { key ->
                            val now = t["toman"] ?: ""
                            t["toman"] = if (key == Kit.KEY_DEL) now.dropLast(1) else (now + key).trimStart('0')
                            refused = ""
                            paint()
                        })
                        dock { val d = this
                            button(d, "ادامه") {
                                // Continue reruns the full check, so an empty amount now gets the
                                // enter-an-amount message.
                                refused = amountProblem((t["toman"] ?: "").toLongOrNull() ?: 0L)
                                if (refused.isNotEmpty()) { paint(); Kit.shake(amount) } else { step = 2; draw() }
                            }
                        }
                    } else {
                        space(root, 4)
                        question(
                            root,
                            if (comp) "به حساب شرکت واریز می‌شود"
                            else if (ibans.size > 1) "به کدام حساب واریز شود؟"
                            else "به حساب خودتان واریز می‌شود",
                            rule,
                        )
                        space(root, 10)
                        if (refused.isNotEmpty()) {
                            alert(root, refused, Tone.BAD)
                        }
                        for (w in ibans) {
                            val id = num(w, "ID").toString()
                            // Example: "X · 0123" becomes the title "X" and the subtitle "0123".
                            val acct = account(str(w, "Option"))   // "bank · account number" → two lines
                            // Tapping a card selects it and clears the refusal. The in-place
                            // redraw also saves the new card into the draft.
                            optionCard(root, acct.first, acct.second, "bank", id == to,
                                tap = { to = id; refused = ""; draw(true) })
                        }
                        summary(root) { sum ->
                            text(sum, "مبلغ " + Fa.group(typed) + " تومان", 13f, Kit.look.ink2)
                            text(sum, "موجودی " + str(v, "Balance") + " تومان", 13f, Kit.look.ink2)
                        }
                        alert(
                            root,
                            "همکاران ما آن را از بانک به شبای شما واریز می‌کنند و نتیجه با شمارهٔ پیگیری بانک در صفحهٔ کیف پول نمایش داده می‌شود. اگر درخواست انجام نشود، مبلغ به کیف پول برمی‌گردد.",
                            Tone.WARN,
                            "مبلغ همین حالا از موجودی کم می‌شود",
                        )
                        // Submit sends the typed amount text and the chosen card's ID.
                        dock { val d = this; button(d, "ثبت برداشت") { s.submit(mapOf("toman" to typed, "card" to to)) } }
                    }
                }
            }

            draw()
            return
        }
        // When the flow cannot run, the withdrawal draft is dropped so a later visit starts from
        // step 1.
        val root = s.root; s.title("برداشت از کیف پول"); Drafts.drop(s.act, OUT)
        space(root, 8); alert(root, error, Tone.BAD)

        // Because of the entry condition, these cases run in order: no money, then no IBANs, and
        // otherwise the daily cap is used up.
        if (!flag(v, "HasMoney")) {
            question(root, "موجودی کیف پول شما صفر است", rule)
            s.dock { val d = this; button(d, "کیف پول") { s.go("wallet") } }
        } else if (ibans.isEmpty()) {
            question(root, "شبای تأییدشده‌ای ندارید", "شبای تأییدشده‌ای در حساب شما نیست؛ برداشت فقط به شبای کارت تأییدشدهٔ خودتان ممکن است.")
            space(root, 12)
            summary(root) { sum -> text(sum, "موجودی " + str(v, "Balance") + " تومان", 13f, Kit.look.ink2) }
            s.dock { val d = this; button(d, "کارت‌ها") { s.go("cards") } }
        } else { // there's IBANs but today's ceiling has already been spent
            question(root, "سقف برداشت امروز پر شده است", day)
            space(root, 12)
            // The meter is set to a full share to show the cap is used up.
            val meter = Meter(root.context, Kit.look.warnText)  // a full bar
            meter.share = 1f
            root.addView(meter, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(root.context, 12) })
            summary(root) { sum ->
                text(sum, "سقف روزانه " + str(v, "Daily") + " تومان", 13f, Kit.look.ink2)
                text(sum, "برداشت امروز " + str(v, "Today") + " تومان", 13f, Kit.look.ink2)
            }
            note(root, "سقف هر روز از نیمه‌شب به وقت تهران دوباره باز می‌شود.", "clock")
            s.dock { val d = this; button(d, "کیف پول") { s.go("wallet") } }
        }
    }

    private fun account(option: String): Pair<String, String> {
        // The text is split at the first " · ". Because i must be above 0, a separator at the very
        // start counts as none. Without a separator, a generic bank-account title is used and the
        // whole option becomes the subtitle.
        val i = option.indexOf(" · ")
        return if (i > 0) option.substring(0, i) to option.substring(i + 3) else "حساب بانکی" to option
    }

    // ── A withdrawal's state page ───────────────────────────────────────
    private fun outState(s: Screen, w: JSONObject, fresh: Boolean) {
        // Follows topupState, but without a moment key: no celebration or Moments record, and the
        // headline appears only when the page is both fresh and waiting.
        val root = s.root; val ctx = root.context; val look = Kit.look
        val cls = str(w, "StatusClass")
        val tone = toneOf(cls)
        if (fresh) root.removeAllViews()
        s.act.bar.flow = true
        s.title("برداشت از کیف پول")
        s.sky(0.26f, if (tone == Tone.BAD) 0.12f else 0f)
        s.act.bar.close = { s.go("wallet") }
        s.onBack { s.go("wallet") }

        // The same state ring as a top-up, with the amount once it's paid.
        val waiting = root.stateRing(cls, str(w, "StatusText"), "ثبت شد · " + time(w, "At"),
            figure = if (tone == Tone.GOOD) str(w, "Toman") + " تومان" else "")

        space(root, 6)
        if (fresh && waiting) text(root, "درخواست برداشت ثبت شد", 20f, look.ink, true, center = true)
        if (waiting) text(root, "همکاران ما مبلغ را از بانک به این شبا واریز می‌کنند. نتیجه با شمارهٔ پیگیری بانک همین‌جا می‌آید؛ لازم نیست کاری بکنید.", 13.5f, look.ink2, center = true) {
            it.setPadding(0, Kit.dp(ctx, 4), 0, 0)
        }

        space(root, 12)
        val adminNote = str(w, "Note")
        if (adminNote.isNotEmpty()) alert(root, adminNote, if (tone == Tone.BAD) Tone.BAD else Tone.PLAIN)
        // A refused withdrawal also gets a note that the amount went back to the wallet.
        if (tone == Tone.BAD) { note(root, "مبلغ این درخواست به کیف پول شما برگشت.", "in") }
        summary(root) { sum ->
            text(sum, "مبلغ " + str(w, "Toman") + " تومان", 13f, Kit.look.ink2)
            // The account line falls back to the raw IBAN when Option is empty.
            text(sum, str(w, "Option").ifEmpty { str(w, "IBAN") }, 13f, Kit.look.ink2) { it.setPadding(0, Kit.dp(ctx, 2), 0, 0) }
        }
        s.dock { val d = this; button(d, "کیف پول") { s.go("wallet") } }
        // s.waits() is called last, after the dock, and only while the withdrawal is pending.
        if (waiting) s.waits()
    }
}
