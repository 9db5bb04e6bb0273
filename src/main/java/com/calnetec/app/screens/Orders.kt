/*
 * Builds the order screens: the order list, the page for a single order, and a two-step flow for
 * paying an order by bank transfer. `view` reads the loaded order `O` and its deposit data `Dep`
 * from `s.v`, then sends claimable transfer orders to `transfer` and every other order to `page`.
 * `page` draws the status ring, a countdown, status hints, the pay choices, totals, and one dock
 * chosen by status. `transfer` keeps a `Deposit` draft in the slot `claim-<id>`, so the chosen
 * method, account, card, tracking number and step survive redraws. `payPart` and `recordPart` draw
 * the two halves of that flow.
 */
package com.calnetec.app.screens

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Rules
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.cap
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.copyLine
import com.calnetec.app.ui.field
import com.calnetec.app.ui.link
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import java.util.Locale
import org.json.JSONObject

/**
 * سفارش‌ها — ثبت خرید، پیگیری زنده و جزئیات.
 */
object Orders {

    /**
     * Draws the order history from the `List` array, or an empty state with a shortcut to buying
     * when the array has no rows.
     */
    fun list(s: Screen) {
        val root = s.root
        val c = root.context
        s.title("سفارش‌ها")
        val rows = s.v.list("List")
        // With no rows, the page shows an icon inside a ring gauge, two centred lines of text and
        // a green button that goes to the `buy` screen, in place of the card.
        if (rows.isEmpty()) {
            s.sky(0.3f)
            root.space(24)
            val gauge = Ring.gauge(c, Ring.S, null)
            val glyph = ImageView(c).apply { setImageDrawable(Kit.icon(c, "orders", Kit.look.ink2)) }
            gauge.addView(glyph, LinearLayout.LayoutParams(Kit.dp(c, 40), Kit.dp(c, 40)))
            root.addView(gauge, LinearLayout.LayoutParams(-1, -2))
            root.space(10)
            root.text("هنوز سفارشی ثبت نکرده‌اید", 18f, Kit.look.ink, true, false, true)
            root.text(
                "سفارش‌های شما بعد از اولین خرید اینجا می‌آید.",
                13.5f, Kit.look.ink2, false, false, true,
            )
            root.space(16)
            root.button("اولین خرید", Btn.GREEN, "buy") { s.go("buy") }
        } else {
            root.cap("صد سفارش آخر شما")
            // Rows are turned into the card's content by `ListOrderRows`, which also receives the
            // screen so it can wire up each row.
            root.card(14, ListOrderRows(rows, s))
        }
    }

    /**
     * Picks the layout for one order, and an empty object stands in when `O` is missing. `s.kind`
     * gets status and claim status joined by a slash, for example `awaiting_payment/` when the
     * deposit has no claim.
     */
    fun view(s: Screen) {
        val o = s.v.obj("O") ?: JSONObject()
        val dep = s.v.obj("Dep")
        val status = o.str("Status")
        val claim = dep?.obj("Claim")?.str("Status") ?: ""
        s.kind("$status/$claim")
        // All four conditions must hold for the two-step transfer flow; otherwise the same order
        // is drawn as a normal status page. For example, an expired transfer order whose deposit
        // is no longer `Claimable` gets `page`.
        if (o.flag("Transfer") &&
            (status == "awaiting_payment" || status == "expired") &&
            dep != null && dep.flag("Claimable")
        ) {
            transfer(s, o, dep)
        } else {
            page(s, o, dep)
        }
    }

    /** حلقهٔ مسیرِ سفارش با ستونی برای محتوای درونِ آن. */
    private fun ring(
        s: Screen, o: JSONObject, mine: Boolean,
        inside: LinearLayout.() -> Unit,
    ): Ring {
        val c = s.root.context
        // Each `Track` entry becomes a ring stop from its label and state. `mine` picks the brand
        // tone for the customer's own turn and the waiting tone otherwise, and the caller's
        // content is stacked in one column inside the ring.
        val stops = o.list("Track").map { Ring.Stop(it.str("Label"), it.str("State")) }
        val r = Ring.road(c, stops, if (mine) Ring.Tone.BRAND else Ring.Tone.WAIT)
        r.addView(column(c) { inside() })
        return r
    }

    /** آیکونِ درون‌حلقه. */
    internal fun LinearLayout.discIcon(name: String, ink: Int) {
        val c = context
        val iv = ImageView(c)
        iv.setImageDrawable(Kit.icon(iv.context, name, ink))
        // Hidden from accessibility services because the title and subtitle beside it already
        // carry the meaning.
        iv.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(iv, LinearLayout.LayoutParams(Kit.dp(c, 28), Kit.dp(c, 28)).apply {
            bottomMargin = Kit.dp(c, 3)
        })
    }

    internal fun LinearLayout.discTitle(t: String, size: Float = 16f): TextView =
        text(t, size, Kit.look.ink, true, false, true, DiscTitleStyle)

    internal fun LinearLayout.discSub(t: CharSequence): TextView =
        text(t, 11.5f, Kit.look.mut, false, false, true, DiscSubStyle)

    /**
     * Builds the status page. The ring, countdown and hint depend on `status` and on the claim,
     * and the final `when` attaches exactly one dock, or none when no branch matches.
     */
    private fun page(s: Screen, o: JSONObject, dep: JSONObject?) {
        val root = s.root
        val c = root.context
        val pg = s.v
        val look = Kit.look
        val id = o.num("ID")
        val status = o.str("Status")
        val assetCode = o.str("Asset")
        val asset = Fa.coin(assetCode)
        val kept = o.flag("Kept")
        val voucher = o.flag("Voucher")
        val voucherName = o.str("AssetName").ifEmpty {
            if (assetCode == "PSV") "Premium Money" else "Utopia USD"
        }
        val live = pg.flag("Live")
        val pTransfer = pg.flag("PayTransfer") && !pg.flag("PayGateway")
        // The amounts count as estimates when the order says so, or when bank transfer is the only
        // way to pay (a transfer is offered and the gateway is not). In that case `about` prefixes
        // the figures with the word for "about".
        val estimated = o.flag("Estimate") || pTransfer
        val about = if (estimated) "حدود " else ""
        val claim = dep?.obj("Claim")
        val notReceived = claim?.str("Status") == "not_received"
        // `trouble` tints the sky, adds the support note with the order number, and rules out the
        // refund dock path further down.
        val trouble = status == "needs_action" || status == "payment_failed" || notReceived
        s.title("سفارش $id")
        s.sky(0.27f, if (trouble) 0.14f else 0f)
        // پیش‌نویس‌های ذخیره‌شدهٔ واریزِ این سفارش و خرید دیگر لازم نیستند.
        if (Drafts.has("claim-$id")) Drafts.drop(s.act, "claim-$id")
        if (Drafts.has("buy")) Drafts.drop(s.act, "buy")

        // `until` stays null unless `RingContent` hands back the text view it created for the
        // deadline, and only then does the countdown below start.
        var until: TextView? = null
        var wait = o.num("ExpiresIn")
        // The ring uses the brand tone only while the customer still has to act, that is in
        // `quoted` or `awaiting_payment`.
        val ringTone = status == "quoted" || status == "awaiting_payment"
        val r = ring(
            s, o, ringTone,
            RingContent(
                status, assetCode, o, look, voucher, voucherName, kept, asset,
                { until = it }, notReceived, live, about, c,
            ),
        )
        r.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = Kit.dp(c, 14); bottomMargin = Kit.dp(c, 12)
        }
        root.addView(r)
        // For a completed order, the celebration and spoken announcement run only when
        // `Moments.news` returns true for `order-<id>`; otherwise the ring is shown still. The
        // announcement is posted so it runs after the ring is attached.
        when (status) {
            "completed" -> if (Moments.news(
                    s.act, "order-$id",
                    Rules.withinDay(o.time("Completed"), System.currentTimeMillis()),
                )
            ) {
                r.celebrate()
                r.post {
                    r.announceForAccessibility(
                        "خرید انجام شد: ${o.str("Receive")} $asset",
                    )
                }
            } else r.still()
            "payment_review", "paid", "awaiting_payment", "sending" ->
                Moments.waiting(s.act, "order-$id")
        }
        // شمارش معکوس تا پایان مهلت؛ با رسیدن به صفر صفحه دوباره باز می‌شود.
        if (until != null) {
            // The deadline is fixed once against `elapsedRealtime`, so changes to the wall clock
            // do not shift the countdown.
            val end = wait * 1000L + SystemClock.elapsedRealtime()
            fun tick(): Boolean {
                // Remaining time is rounded up to whole seconds: 61 001 ms left gives (61 001 +
                // 999) / 1000 = 62, shown as `01:02`. A negative remainder is clamped to 0, which
                // reopens the same path once and makes `tick` return false.
                wait = ((end - SystemClock.elapsedRealtime() + 999L) / 1000L).coerceAtLeast(0L)
                until?.text = String.format(Locale.US, "%02d:%02d", wait / 60, wait % 60)
                if (wait == 0L) {
                    s.act.open(s.path, false)
                    return false
                }
                return true
            }
            tick()
            s.act.every(1000L) { tick() }
        }

        root.alert(s.page.error, Tone.BAD)

        // Only these in-progress states wait on the server, and the live endpoint of the order is
        // passed only when the page is live.
        if (status in arrayOf("payment_review", "paid", "needs_action", "sending")) {
            s.waits(false, if (live) "/panel/orders/$id/live" else "")
        }

        // The first matching branch wins. Because `needs_action` is checked before `notReceived`,
        // an order needing action keeps its hint even when the claim was marked as not received,
        // and a claim that was not received otherwise gets no hint.
        val hint = when {
            status == "needs_action" ->
                "این سفارش را پشتیبانی بررسی می‌کند و نتیجه همین‌جا می‌آید. لازم نیست دوباره بخرید."
            notReceived -> ""
            status == "payment_review" ->
                "واریز شما ثبت شد و همکاران ما آن را در بانک می‌بینند. " +
                        "مقدار $asset با قیمت همان لحظهٔ تأیید حساب می‌شود."
            voucher && (live || status == "paid" || status == "sending") ->
                "$voucherName شما ساخته می‌شود و همین‌جا نمایش داده می‌شود."
            kept && (status == "paid" || status == "sending") ->
                "ارز خودکار به موجودی ارز شما اضافه می‌شود؛ نتیجه همین‌جا می‌آید."
            status == "paid" ->
                "ارسال ارز خودکار انجام می‌شود؛ کد پیگیری بعد از ارسال همین‌جا می‌آید."
            status == "sending" ->
                "ارز در حال ارسال است؛ کد پیگیری بعد از ارسال همین‌جا می‌آید."
            status == "expired" && o.flag("Transfer") ->
                "زمان ثبت واریز برای این سفارش گذشته است. اگر مبلغی واریز کرده‌اید، با پشتیبانی تماس بگیرید."
            else -> ""
        }
        // A server `Note` replaces the built-in hint. When both are empty, no text view is
        // created, so the live message below is skipped.
        val text = o.str("Note").ifEmpty { hint }
        val phaseNote = if (text.isEmpty()) null
        else root.text(text, 13.5f, look.ink2, false, false, true, SaidStyle(c))
        if (live && phaseNote != null) {
            // در حالت زنده، پیام با طول کشیدنِ انتظار کامل‌تر می‌شود.
            phaseNote.minLines = 2
            phaseNote.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            // Shown once right away so the message is correct before the first one-second tick.
            // The lambda returns true so it keeps being called.
            phaseNote.text = grown(s, text, o)
            s.act.every(1000L) {
                phaseNote.text = grown(s, text, o)
                true
            }
        }
        // Warns only when the deposit exists but can no longer be claimed, deposits are shut, and
        // the order still awaits payment.
        if (dep != null && !dep.flag("Claimable") && dep.flag("Shut") &&
            status == "awaiting_payment"
        )
            root.alert(
                "واریز به حساب صرافی برای این مبلغ همین حالا ممکن نیست. اگر پیش از این واریز کرده‌اید، با پشتیبانی تماس بگیرید.",
                Tone.WARN,
            )
        // A completed voucher order shows its code as a copy line with a warning, or tells the
        // user to contact support when `VoucherCode` is empty.
        if (voucher && status == "completed") {
            val code = pg.str("VoucherCode")
            if (code.isNotEmpty()) {
                root.copyLine(voucherName, code, code, true)
                root.alert(
                    "هر کس آن را داشته باشد می‌تواند خرجش کند و پس از نمایش قابل بازگرداندن نیست؛ " +
                            "آن را به کسی ندهید. " + if (assetCode == "PSV")
                        "آن را در حساب Premium Money خودتان یا سایتی که خودتان می‌شناسید و Premium Money می‌پذیرد وارد کنید."
                    else
                        "آن را در کیف پول Utopia یا سایتی که خودتان می‌شناسید و Utopia USD می‌پذیرد وارد کنید.",
                    Tone.WARN,
                    "$voucherName مثل پول نقد است",
                )
            } else
                root.alert(
                    "$voucherName این سفارش همین حالا نمایش داده نمی‌شود؛ با پشتیبانی تماس بگیرید.",
                    Tone.WARN,
                )
        }

        // Each action is a key, a button label and a button style, and the list feeds
        // `PayButtons`. Actions are collected only for a `quoted` order that the server marks
        // `CanPay`.
        val actions = arrayListOf<Triple<String, String, Btn>>()
        if (status == "quoted" && o.flag("CanPay")) {
            val toman = o.str("Toman")
            if (pg.flag("PayGateway")) {
                root.note("با تأیید به درگاه پرداخت می‌روید؛ پرداخت فقط با کارت‌های تأییدشدهٔ شما پذیرفته می‌شود.")
                actions.add(Triple("gateway", "تأیید و پرداخت $toman تومان", Btn.GREEN))
            }
            if (pg.flag("PayWallet")) {
                root.note(
                    "موجودی کیف پول شما ${pg.str("WalletToman")} تومان است. با تأیید، " +
                            "مبلغ با همین قیمت همین حالا از کیف پول کم می‌شود و ارز بلافاصله " +
                            if (kept) "به موجودی ارز شما اضافه می‌شود." else "ارسال می‌شود.",
                    "bolt",
                )
                actions.add(Triple("wallet", "پرداخت از کیف پول", Btn.GREEN))
            } else if (pg.flag("WalletShort"))
                // When the wallet cannot cover the order, its balance and the order total are
                // shown side by side instead of a wallet button.
                root.alert(
                    "موجودی کیف پول شما ${pg.str("WalletToman")} تومان است " +
                            "و این خرید $toman تومان می‌شود.",
                    Tone.BAD,
                )
            if (pg.flag("PayTransfer")) {
                root.note("با واریز به حساب صرافی، مبلغ $toman تومان ثابت است و " +
                    "${pg.num("TransferMinutes")} دقیقه برای واریز و ثبت آن وقت دارید. " +
                    "مقدار ارز با قیمت لحظهٔ تأیید واریز حساب می‌شود.")
                actions.add(
                    Triple(
                        "transfer", "ادامه و واریز به حساب صرافی",
                        if (actions.isEmpty()) Btn.GREEN else Btn.LINE,
                    ),
                )
            }
            // With nothing payable, a fresh quote is suggested, unless the wallet-short alert has
            // already explained why.
            if (actions.isEmpty() && !pg.flag("WalletShort"))
                root.alert(
                    "پرداخت این مبلغ همین حالا ممکن نیست؛ کمی بعد پیش‌فاکتور تازه‌ای بگیرید.",
                    Tone.BAD,
                )
        }

        if (claim != null) {
            root.cap("واریز ثبت‌شده")
            root.summary(OrderClaimSummary(claim, look))
            // The bank-matching note appears only while the claim is still open and the server has
            // not sent its own `Note`.
            if (claim.str("Status") == "open" && o.str("Note").isEmpty()) {
                root.note(
                    "همکاران ما در ساعات کاری این واریز را با صورت‌حساب بانک تطبیق می‌دهند. " +
                            "اگر با پایا یا ساتنا واریز کرده‌اید، نشستن آن در حساب صرافی ممکن است چند ساعت طول بکشد.",
                )
            }
        }

        // Totals come from `OrderSummary`, which receives the estimate flag and the `about`
        // prefix so estimated figures read as approximate.
        root.summary(OrderSummary(status, o, asset, about, kept, voucher, estimated, c))
        val discount = o.str("Discount")
        if (discount.isNotEmpty())
            root.note(
                "قیمت با ${"$discount%".ltr()} تخفیف ویژهٔ شما حساب شده است.",
                "bolt", Tone.GOOD,
            )
        if (o.flag("Estimate"))
            root.note(
                "مبلغ تومانی ثابت است؛ مقدار ارز با قیمت لحظهٔ تأیید واریز حساب می‌شود و عددهای بالا برآورد با قیمت پیش‌فاکتور است.",
            )
        else if (o.flag("Priced"))
            root.note("مقدار ارز با قیمت لحظهٔ تأیید واریز حساب شد.", "check", Tone.GOOD)
        // The tracking line is shown only for coins sent on-chain, not for orders kept as balance
        // or delivered as a voucher. The full `TXID` is what gets copied, while the label shows a
        // shortened form.
        if (!voucher && !kept && o.str("TXID").isNotEmpty()) {
            root.copyLine(
                "کد پیگیری", Fa.short(o.str("TXID"), 8, 6), o.str("TXID"),
            )
            o.str("TXURL").let { url ->
                if (url.startsWith("https://"))
                    root.link("دیدن تراکنش در شبکه", icon = "ext") {
                        runCatching {
                            s.act.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
            }
        }
        if (trouble)
            root.note("برای پیگیری، شمارهٔ سفارش $id را به پشتیبانی بگویید.")

        // Trouble orders, refunded orders and expired transfer orders are not `refundable`. In the
        // dock choice below, this case is checked after the pay, resume and completed cases.
        val refundable = !trouble && status != "refunded" &&
                (status != "expired" || !o.flag("Transfer"))
        // The first true branch picks the dock, so order matters: pending pay actions beat
        // everything, and a completed order never reaches the `refundable` check.
        when {
            actions.isNotEmpty() -> s.dock { PayButtons(actions, s, id)(this) }
            status == "quoted" && pg.flag("WalletShort") ->
                s.dock { BuyWalletDock(pg, s)(this) }
            status == "quoted" -> s.dock { OrderNewQuoteDock(s)(this) }
            o.flag("CanResume") ->
                s.dock { OrderResumePayDock(s, id)(this) }
            status == "completed" && kept -> s.dock(true) { OrderKeptDock(s)(this) }
            status == "completed" -> s.dock(true) { OrderDoneDock(s, o, asset)(this) }
            !refundable -> s.dock(true) { OrderSupportDock(s)(this) }
            status == "payment_review" && claim?.flag("Receipt") == true ->
                s.dock { OrderDepositReceiptDock(s, id)(this) }
            status == "paid" || status == "sending" -> s.dock { OrderRefreshDock(s)(this) }
            status == "expired" || status == "cancelled" -> s.dock { OrderNewBuyDock(s)(this) }
        }
    }

    /** پیامِ انتظار پس از چند ثانیه کامل‌تر می‌شود. */
    private fun grown(screen: Screen, line: String, o: JSONObject): String {
        // Time already waited, in whole seconds from `waited()` in milliseconds. For example, 12
        // 000 ms gives 12, which falls in the middle band; 9 s or less returns `line` unchanged.
        val waited = screen.act.waited() / 1000
        val add = when {
            waited > 45 -> "هنوز در حال انجام است. اگر صفحه را ببندید هم چیزی از دست نمی‌رود و نتیجه در «سفارش‌ها» می‌ماند."
            waited > 9 -> "کمی بیشتر از همیشه طول کشید؛ همین‌جا بمانید، خودش نشان داده می‌شود."
            else -> return line
        }
        // Without a server note, `line` is the built-in hint, so the longer message replaces it;
        // with a note, the message is added on a new line under the note.
        return if (o.str("Note").isEmpty()) add else "$line\n$add"
    }

    // ─── ابزار متنی ──────────────────────────────────────────────────────────

    internal fun netCode(name: String): String =
        listOf("TRC20", "BEP20", "ERC20", "TRON", "TON", "Utopia", "Premium")
            .firstOrNull { name.contains(it, ignoreCase = true) } ?: name

    /**
     * Builds a plain-text receipt for the order and offers it through the system share chooser.
     * Network, address and tracking code are left out for orders kept as balance or delivered as a
     * voucher.
     */
    internal fun share(s: Screen, o: JSONObject, asset: String) {
        val text = buildString {
            append("صرافی نمونه · سفارش ").append(o.num("ID"))
            append("\nخرید ").append(o.str("Receive")).append(' ').append(asset)
            append("\nمبلغ: ").append(o.str("Toman")).append(" تومان")
            append("\nقیمت هر ").append(asset).append(": ").append(o.str("Price")).append(" تومان\n")
            if (!o.flag("Kept") && !o.flag("Voucher")) {
                append("شبکه: ").append(o.str("NetName")).append("\n")
                append("آدرس: ").append(o.str("Address")).append("\n")
                if (o.str("TXID").isNotEmpty())
                    append("کد پیگیری: ").append(o.str("TXID")).append("\n")
            }
            append("زمان: ").append(o.time("Created"))
            append("\nوضعیت: ").append(o.str("StatusLabel"))
        }
        // If the chooser cannot be started, the same text is copied to the clipboard with a
        // confirmation message, so the user still gets the receipt.
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            s.act.startActivity(Intent.createChooser(intent, "فرستادن رسید"))
        } catch (e: Exception) {
            Kit.copy(s.act, text, "رسید کپی شد")
        }
    }

    // ─── واریز به بانک ───────────────────────────────────────────────────────

    /** کارتِ حساب بانکیِ مقصدِ واریز. */
    fun LinearLayout.bankCard(a: JSONObject, kind: String) {
        val c = context
        val muted = Color.parseColor("#C7D3E4")
        // The card layout is used only when the method is `card` and the account has a card
        // number; otherwise `BankCardBox` gets false and draws the account form.
        val card = kind == "card" && a.str("Card").isNotEmpty()
        val f = column(c, BankCardBox(c, card, a, muted))
        addView(f, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = Kit.dp(c, 10) })
    }

    /** بخش پرداخت: انتخاب مقصد + حساب + کارت‌ها + هشدارها + خلاصهٔ مبلغ. */
    fun LinearLayout.payPart(
        dep: Deposit,
        toman: String,
        rial: String,
        rialRaw: String,
        exact: Boolean,
        cardMax: String,
        redraw: () -> Unit,
    ) {
        val c = context
        val s = dep.s
        // Method tabs appear only when the server did not fix a single method and there is more
        // than one to pick from. Tapping the current tab does nothing; another tab saves the new
        // kind in the draft and redraws.
        if (dep.one.isEmpty() && dep.kinds.size > 1) {
            val tabs = dep.kinds.map { it.str("Key") to it.str("Label") }
            segmented(tabs, dep.kind) { key ->
                if (key != dep.kind) {
                    dep.kind = key
                    redraw()
                }
            }
        }
        // `accountNow` can be null when no account matches the selected method, for example a
        // `card` method with no `ForCard` account, so the user sees a warning instead of a bank
        // card.
        val acc = dep.accountNow()
        if (acc == null) alert(
            "حسابی برای این روش واریز در دسترس نیست.",
            Tone.WARN,
        ) else bankCard(acc, dep.kind)

        summary(OrdersPayPartSummary(toman, rial, dep, acc, c, rialRaw, s, redraw))

        // Having no cards at all gets a link to add one. Having cards, none of them usable for the
        // current method, means a personal IBAN transfer with no card that has an IBAN, since
        // `cardsNow` filters only in that case.
        if (!dep.anyCard) {
            alert(
                "کارت تأییدشده‌ای در حساب شما نیست؛ واریز فقط از کارت تأییدشدهٔ خودتان پذیرفته می‌شود.",
                Tone.WARN,
            )
            link("کارت‌های بانکی") { s.go("cards") }
        } else if (dep.cardNow() == null) {
            alert(
                "برای انتقال به شبا، کارتی لازم است که شبای آن ثبت شده باشد.",
                Tone.WARN,
            )
        }

        alert(
            "اگر کسی از شما خواسته به این حساب پول واریز کنید (بابت کالا، وام، استخدام یا هر چیز دیگر)، واریز نکنید. " +
                    if (dep.company) "فقط از حساب بانکی خود شرکت واریز کنید."
                    else "فقط از کارت خودتان واریز کنید.",
            Tone.WARN, "مراقب کلاهبرداری باشید",
        )
        note(
            if (dep.company) "فقط از حساب بانکی خود شرکت (همان شبای ثبت‌شده در حساب حقوقی) و با انتقال به شبا واریز کنید؛ واریز از هر حساب دیگری، حساب شخصی نماینده هم، پذیرفته نمی‌شود و به همان مبدأ برمی‌گردد."
            else "فقط از کارت‌های تأییدشدهٔ خودتان، یا حساب همان کارت‌ها، و به نام خودتان واریز کنید؛ واریز از کارت یا حساب هر کس دیگری پذیرفته نمی‌شود و به همان مبدأ برمی‌گردد.",
            "shield",
        )
        // `exact` asks for the exact amount in one payment; the transfer flow always passes true.
        note(
            if (exact)
                "دقیقاً همین مبلغ را یک‌جا واریز کنید؛ نه کمتر، نه بیشتر و نه در چند بخش."
            else "مبلغ را یک‌جا واریز کنید.",
            "info",
        )
        note(
            when {
                // `cardMax` adds a ceiling to the card-to-card note only when it is not empty;
                // other methods get the note on IBAN transfer timing.
                dep.kind == "card" ->
                    "کارت‌به‌کارت در لحظه به حساب صرافی می‌نشیند" +
                            if (cardMax.isNotEmpty()) "؛ تا $cardMax تومان." else "."
                else ->
                    "انتقال به شبا: پل معمولاً چند دقیقه‌ای می‌نشیند؛ پایا و ساتنا در ساعت‌های تسویهٔ بانک‌ها انجام می‌شوند و ممکن است چند ساعت طول بکشند."
            },
            "clock",
        )
    }

    /** ثبت واریز: کد پیگیری + رسید اختیاری. */
    fun LinearLayout.recordPart(dep: Deposit, trackingError: String = "") {
        val context = this.context
        val s = dep.s
        val look = Kit.look
        lateinit var state: TextView
        // A framed box that holds either the empty prompt or the receipt preview. Both are stacked
        // in one `FrameLayout`, and only their visibility changes.
        val box = FrameLayout(context).apply {
            background = Kit.tint(
                context, if (look.dark) Color.argb(87, 0, 0, 0)
                else Color.argb(18, 18, 28, 46), look.hair, 14f,
            )
        }
        val preview = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = "رسید بانکی انتخاب‌شده"
            visibility = View.GONE
        }
        val prompt = column(context, RecordPartEmptyColumn(context, look))
        box.addView(prompt, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
        box.addView(preview, FrameLayout.LayoutParams(-1, -1).apply {
            val m = Kit.dp(context, 8)
            setMargins(m, m, m, m)
        })
        // `OrdersRecordPartCard` hands back the status text view through the callback. `state` is
        // `lateinit`, so `showPicture` must run only after this line.
        card(10, OrdersRecordPartCard(box, context, { state = it }, look, s, dep))

        // عکسِ ذخیره‌شدهٔ رسید را پیش‌نمایش می‌کند.
        fun showPicture() {
            // An empty picture path for this slot means no receipt was chosen: the prompt comes
            // back and the status turns muted.
            if (Drafts.pictureWay(s.act, dep.slot).isEmpty()) {
                preview.visibility = View.GONE
                prompt.visibility = View.VISIBLE
                state.text = "عکسی انتخاب نشده"
                state.setTextColor(look.mut)
                return
            }
            state.text = "✓ رسید انتخاب شد"
            state.setTextColor(look.greenText)
            // The stored bytes are decoded off the drawing code at half width and half height
            // (`inSampleSize` 2). A failed decode yields null, so the preview is not shown and the
            // prompt stays.
            s.act.aside({
                Drafts.picture(s.act, dep.slot)?.let {
                    runCatching {
                        BitmapFactory.decodeByteArray(
                            it, 0, it.size,
                            BitmapFactory.Options().apply { inSampleSize = 2 },
                        )
                    }.getOrNull()
                }
            }) { bmp ->
                if (bmp != null) {
                    preview.setImageBitmap(bmp)
                    preview.visibility = View.VISIBLE
                    prompt.visibility = View.GONE
                }
            }
        }
        showPicture()
        // Runs `showPicture` again whenever pictures change, so a newly picked receipt shows up
        // without redrawing the page.
        Screens.watchPictures { _, _ -> showPicture() }

        val code = field(
            "شمارهٔ پیگیری از رسید بانک", dep.tracking, "", Kind.LATIN, 40,
            trackingError, null, null, true,
        )
        // Each edit is written straight to `dep.tracking`, which stores it in the draft so it
        // survives redraws and step changes.
        code.input.addTextChangedListener(Dash.watch { dep.tracking = code.input.text.toString() })
    }

    /** واریز به حساب صرافی در دو مرحله: واریز و ثبت رسید. */
    private fun transfer(s: Screen, o: JSONObject, d: JSONObject) {
        // Runs the claimable-transfer flow. A `Deposit` draft keyed by `claim-<id>` holds the
        // choices, and the company mode comes from a non-empty `Company` in `Me`.
        val id = o.num("ID")
        val me = s.v.obj("Me")
        val company = me?.str("Company") ?: ""
        val defCompany = company.isNotEmpty()
        val dep = Deposit(s, d, "claim-$id", defCompany)
        val open = d.flag("Open")
        // The server's tracking number fills in the field only when the draft has none yet, so a
        // number the user typed is never overwritten.
        if (dep.tracking.isEmpty() && d.str("Tracking").isNotEmpty()) dep.tracking = d.str("Tracking")

        // مرحلهٔ ۱ واریز و مرحلهٔ ۲ ثبت رسید؛ مرحله در پیش‌نویس نگه داشته می‌شود.
        var step = if (open && s.page.error.isEmpty() && dep.draft["step"] != "2") 1 else 2

        // Rebuilds the whole stage for the current step. The step is written to the draft first,
        // so reopening the page returns to the same step.
        fun draw(animate: Boolean = false) {
            dep.draft["step"] = step.toString()
            s.stage(animate) {
                val root = root
                val c = root.context
                title("سفارش $id")
                if (open) steps(step, 2)
                // Back from step 2 to step 1 is offered only while the deposit window is open,
                // because step 1 is not reachable once it has closed.
                if (step == 2 && open) onBack {
                    step = 1
                    draw()
                }
                if (step == 1) {
                    sky(0.24f, 0.12f)
                    val r = ring(this, o, true, RingSummary(d))
                    root.addView(r, LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = Kit.dp(c, 10); bottomMargin = Kit.dp(c, 10)
                    })
                    root.question("این مبلغ را به حساب نمونه بفرستید")
                    root.space(10)
                    root.payPart(
                        dep, d.str("Toman"), d.str("Rial"), d.str("RialRaw"),
                        exact = true, cardMax = "", redraw = { draw(true) },
                    )
                    if (d.flag("Cancel"))
                        root.link("هنوز واریز نکرده‌اید و نمی‌خواهید ادامه دهید؟ لغو سفارش", Kit.look.ink2) {
                            CancelOrderConfirm(c, this@stage, dep, id)()
                        }
                    dock {
                        button("واریز کردم، برو قدم بعد", Btn.GREEN) {
                            step = 2
                            draw(true)
                        }
                    }
                    // Ends the step-1 drawing here, so the receipt part below is drawn only for
                    // step 2.
                    return@stage
                }
                root.space(4)
                root.question("رسید بانک را نشان بدهید")
                root.space(8)
                if (!open) root.alert(
                    "مهلت واریز ساعت ${d.str("Deadline")} تمام شد. اگر پیش از آن واریز کرده‌اید، تا 24 ساعت بعد از پایان مهلت مشخصات آن را همین‌جا ثبت کنید تا بررسی شود.",
                    Tone.WARN,
                )
                root.alert(page.error, Tone.BAD)
                root.recordPart(dep)
                root.space(4)
                // The method tabs are repeated here only when the window is closed, because in
                // that case `payPart`, which normally holds them, is never drawn.
                if (!open && dep.one.isEmpty() && dep.kinds.size > 1) {
                    val tabs = dep.kinds.map { it.str("Key") to it.str("Label") }
                    root.segmented(tabs, dep.kind) { key ->
                        if (key != dep.kind) {
                            dep.kind = key
                            draw()
                        }
                    }
                }
                root.summary(SummaryRows(d, dep, defCompany))
                root.note("بعد از ثبت، سفارش «در انتظار تأیید واریز» می‌شود تا همکاران ما واریز را در صورت‌حساب بانک ببینند.")
                if (!open && d.flag("Cancel"))
                    root.link("واریز نکرده‌اید؟ لغو سفارش", Kit.look.ink2) {
                        CancelOrderConfirm(c, this@stage, dep, id)()
                    }
                dock { ClaimButtonDock(dep, id)(this) }
            }
        }
        draw()
    }

    /** پیش‌نویسِ واریزِ یک سفارش: روش، حساب، کارت و شمارهٔ پیگیری. */
    class Deposit(
        val s: Screen,
        val d: JSONObject,
        val slot: String,
        val company: Boolean,
    ) {
        /**
         * Every field read below and every setter write goes through this draft, keyed by `slot`.
         */
        val draft = Drafts.of(slot)
        val kinds = d.list("Kinds")
        private val accounts = d.list("Accounts")
        private val cards = d.list("Cards")
        val one = d.str("OneKind")
        /**
         * The method resolves in this order: the server's single method; the saved kind if it
         * still exists in `kinds`; the one marked `Checked`; the first one; or an empty string
         * when `kinds` is empty.
         */
        var kind: String
            get() = if (one.isNotEmpty()) one else
                draft["kind"]?.takeIf { k -> kinds.any { it.str("Key") == k } }
                    ?: kinds.firstOrNull { it.flag("Checked") }?.str("Key")
                    ?: kinds.firstOrNull()?.str("Key") ?: ""
            set(v) { draft["kind"] = v }

        val kindLabel get() = kinds.firstOrNull { it.str("Key") == kind }?.str("Label")
            ?: kinds.firstOrNull()?.str("Label") ?: ""
        /**
         * Card deposits can only go to accounts flagged `ForCard`, and every other method can use
         * any account.
         */
        fun accountsNow() = accounts.filter { kind != "card" || it.flag("ForCard") }
        /**
         * Account IDs are kept as strings. A saved ID that the current method no longer allows
         * falls back to the `Selected` account, then to the first, so switching methods never
         * leaves a stale choice.
         */
        var account: String
            get() = accountsNow().let { list ->
                draft["account"]?.takeIf { list.any { a -> a.num("ID").toString() == it } }
                    ?: list.firstOrNull { it.flag("Selected") }?.num("ID")?.toString()
                    ?: list.firstOrNull()?.num("ID")?.toString() ?: ""
            }
            set(v) { draft["account"] = v }
        fun accountNow() = accountsNow().firstOrNull { it.num("ID").toString() == account }
        /**
         * Cards are narrowed only for a personal IBAN transfer, which needs cards that have an
         * IBAN; companies and other methods use every card.
         */
        fun cardsNow() = cards.filter { company || kind != "iban" || it.flag("HasIBAN") }
        val anyCard get() = cards.isNotEmpty()
        var card: String
            get() = cardsNow().let { list ->
                draft["card"]?.takeIf { list.any { c -> c.num("ID").toString() == it } }
                    ?: list.firstOrNull { it.flag("Selected") }?.num("ID")?.toString()
                    ?: list.firstOrNull()?.num("ID")?.toString() ?: ""
            }
            set(v) { draft["card"] = v }
        fun cardNow() = cardsNow().firstOrNull { it.num("ID").toString() == card }
        /**
         * The tracking number lives only in the draft, and an empty string stands for "not
         * entered".
         */
        var tracking: String
            get() = draft["tracking"] ?: ""
            set(v) { draft["tracking"] = v }

        /** ارسالِ رسید؛ دکمه هنگام ارسال غیرفعال می‌شود. */
        fun send(action: String, extra: Map<String, String>, button: TextView) {
            // Sending needs a receipt picture; without one the user gets a message and nothing is
            // sent.
            val way = Drafts.pictureWay(s.act, slot)
            if (way.isEmpty()) {
                s.act.toast("عکس رسید بانکی را انتخاب کنید.")
                return
            }
            // A linked map keeps the caller's extras first. `kind`, `account` and the trimmed
            // `tracking` always follow, while `card` is added only when a card was resolved.
            val form = LinkedHashMap<String, String>().apply {
                putAll(extra)
                put("kind", this@Deposit.kind)
                if (card.isNotEmpty()) put("card", card)
                put("account", account)
                put("tracking", tracking.trim())
            }
            val label = button.text
            // The button is disabled and dimmed to 0.55 alpha before the picture bytes load. Its
            // label is captured so `DepositReceipt` receives it together with the button.
            button.isEnabled = false
            button.alpha = 0.55f
            // The picture bytes are read through `background`, and the result callback passes
            // them, with the path and the form, to `DepositReceipt`.
            s.act.background({ Drafts.picture(s.act, slot) }) { pic ->
                DepositReceipt(button, this, way, action, form, label)(pic)
            }
        }
    }

}
