// A stand-in for the exchange's web service, for runs and tests: coin holdings and payouts with
// their sms/mail/authenticator codes, selling coins for toman (voucher or deposit address),
// instant trades with a timed quote, the price books, and two helpers for runs (/dev/...).
package stubs.server

private val PAYOUT = mapOf("confirm" to "در انتظار تأیید کدها", "queued" to "در صف ارسال", "sending" to "در حال ارسال", "done" to "ارسال شد",
    "cancelled" to "لغو شد", "expired" to "منقضی شد")
private val SALE = mapOf("wait" to "در انتظار رسیدن", "look" to "در حال بررسی", "got" to "رسید", "done" to "به کیف پول افزوده شد", "bad" to "پذیرفته نشد")
private val TRADE = mapOf("quoted" to "در انتظار تأیید", "placing" to "در حال انجام", "done" to "انجام شد", "failed" to "ناموفق", "expired" to "مهلت قیمت تمام شد")

fun State.holdings(u: User) = u.coins.keys.map { k -> coin(k)!!.let { co -> o("Asset" to k, "Name" to co.name, "Balance" to plain(u.coins[k]!!, co.dec), "Raw" to u.coins[k],
    "Trade" to co.nets.isNotEmpty(), "Withdraw" to co.nets.isNotEmpty(), "SellOpen" to true, "Network" to (co.nets.firstOrNull()?.name ?: "")) } }

private fun State.payoutJ(p: Item): J {
    val co = coin(p["Asset"])!!; val net = co.nets.first { it.name == p["Network"] }
    if (p.state == "confirm" && now() > p.long("Expires")) p.state = "expired"
    val amount = p.long("Amount"); val fee = units(net.fee, co.dec)!!
    return o("ID" to p.id, "Confirm" to (p.state == "confirm"), "Status" to p.state, "Class" to tone(p.state), "StatusLabel" to PAYOUT[p.state], "Asset" to co.code, "Name" to co.name,
        "Amount" to plain(amount, co.dec), "Fee" to plain(fee, co.dec), "Send" to plain(amount - fee, co.dec), "Memo" to p["Memo"], "Address" to p["Address"],
        "Short" to p["Address"].take(6) + "…" + p["Address"].takeLast(4), "Chain" to net.name, "Network" to net.name,
        "Created" to at(p.at), "Confirmed" to at(p.long("Confirmed")), "Completed" to at(p.long("Completed")), "Expires" to at(p.long("Expires")),
        "SMSOK" to (p.f["SMSOK"] == true), "MailOK" to (p.f["MailOK"] == true), "TXID" to p["TXID"], "TXURL" to p["TXURL"], "Note" to p["Note"])
}

private fun State.codesFor(u: User, p: Item) {
    p["SMS"] = digits(6); p["Mail"] = digits(6); p["Expires"] = now() + 600_000
    if (p.f["SMSOK"] != true) say("sms to ${u.mobile}: payout ${p.id} code ${p["SMS"]}")
    if (p.f["MailOK"] != true) say("mail to ${u.email}: payout ${p.id} code ${p["Mail"]}")
}

private fun coinTodayToman(u: User, s: State) = u.payouts.filter { day(it.at) == day(now()) && it.f["Debited"] == true }.sumOf { s.worth(it["Asset"], it.long("Amount")) }
private const val COIN_DAILY = 500_000_000L

private fun State.withdrawView(c: Ctx, co: Coin, inn: J = o("Amount" to "", "Address" to "", "Memo" to "")): J {
    val u = c.u; val net = co.nets.firstOrNull(); val bal = u.coins[co.code] ?: 0
    return o("Chosen" to o("Asset" to co.code, "Name" to co.name, "Balance" to plain(bal, co.dec), "Raw" to bal),
        "Net" to o("Chain" to (net?.name ?: ""), "Network" to (net?.name ?: ""), "AddrHint" to (net?.hint ?: ""), "AddrRule" to (net?.rule ?: "")),
        "Assets" to holdings(u), "Soon" to (if (net == null) "برداشت ${co.name} به‌زودی باز می‌شود." else ""), "NoMail" to u.email.isEmpty(),
        "Daily" to tm(COIN_DAILY), "Today" to tm(coinTodayToman(u, this)), "In" to inn, "MemoKind" to (net?.memo ?: ""), "Memo" to false,
        "FeeText" to "${net?.fee ?: "0"} ${co.code}", "MinText" to "${net?.min ?: "0"} ${co.code}", "TwoStep" to u.totp.isNotEmpty(), "Max" to plain(bal, co.dec))
}

private fun State.payoutPage(c: Ctx, p: Item, ok: String = "", error: String = "", status: Int = 200) =
    Pg("coin_payout", o("P" to payoutJ(p), "TwoStep" to c.u.totp.isNotEmpty(), "Mobile" to c.u.mobile, "Email" to c.u.email, "OK" to ok), error, status)

private fun State.saleJ(s: Item): J {
    val co = coin(s["Asset"])!!
    return o("ID" to s.id, "State" to s.state, "StatusClass" to when (s.state) { "done" -> "ok"; "bad" -> "bad"; else -> "wait" }, "StatusText" to SALE[s.state],
        "Asset" to co.code, "AssetName" to co.name, "Amount" to (if (s.long("Amount") > 0) plain(s.long("Amount"), co.dec) else ""), "WayText" to (if (s["Way"] == "voucher") "کد" else "واریز به آدرس"),
        "CodeLast4" to s["Code"].takeLast(4), "Last4" to s["Code"].takeLast(4), "Toman" to (if (s.long("Toman") > 0) tm(s.long("Toman")) else ""), "Price" to tm(s.long("Price").takeIf { it > 0 } ?: co.sell),
        "Note" to s["Note"], "At" to at(s.at), "Live" to (s.state in setOf("wait", "look", "got")), "Fresh" to (now() - s.at < 60_000))
}

/** A sale of [units] of [co] that has arrived: credited at the exchange's buy price after one step. */
private fun State.arrive(u: User, s: Item, co: Coin, units: Long) {
    s.state = "got"; s["Amount"] = units
    later {
        val toman = units * co.sell / pow(co.dec)
        s.state = "done"; s["Toman"] = toman; s["Price"] = co.sell
        u.book(toman, "فروش ${co.code}", sale = s.id); say("sale ${s.id}: ${tm(toman)} toman")
    }
}

private fun State.sellView(c: Ctx): J {
    val u = c.u; val r = c.r
    // A refused post comes back on the coin its form named.
    val co = coin(r.q("coin")) ?: coin(r.q("asset")) ?: coin(r.f("coin")) ?: coins.first()
    val net = co.nets.firstOrNull()
    return o("Gate" to gate(u).also { if (sellShut) { it["Open"] = false; it["Why"] = "فروش ارز فعلاً بسته است؛ کمی بعد دوباره سر بزنید." } }, "Ask" to o("Title" to "احراز هویت", "Button" to "احراز هویت", "Href" to "/panel/kyc", "Icon" to "idcard"),
        "Coins" to coins.map { o("Code" to it.code, "Name" to it.name) },
        "Pick" to o("Code" to co.code, "Name" to co.name, "Price" to tm(co.sell), "PriceRaw" to co.sell, "Decimals" to co.dec, "NoAddress" to (net == null),
            "CodeOnly" to (net == null && co.voucher), "Chain" to (net?.name ?: ""), "Memo" to (net?.memo?.isNotEmpty() == true)),
        "Amount" to "", "AliasShut" to (net == null), "Alias" to u.aliases[co.code]?.let { o("Address" to it.first, "Memo" to it.second) },
        "AliasFor" to co.code, "AliasShared" to false, "ShareWith" to "", "Way" to (if (r.q("ok") == "address") "address" else ""),
        "Sales" to u.sales.map { saleJ(it) }, "Sale" to u.sales.firstOrNull { "${it.id}" == r.q("sale") }?.let { saleJ(it) })
}

private fun State.tradeView(c: Ctx, side0: String = "", coin0: String = ""): J {
    val u = c.u; val r = c.r
    val side = side0.ifEmpty { r.q("side").ifEmpty { "buy" } }
    val list = coins.filter { it.nets.isNotEmpty() }
    val co = coin(coin0.ifEmpty { r.q("coin") })?.takeIf { it in list } ?: list.first()
    val price = if (side == "buy") co.tradeBuy else co.tradeSell
    val bal = u.coins[co.code] ?: 0
    return o("Side" to side, "Coins" to list.map { o("Code" to it.code, "Name" to it.name) },
        "Pick" to o("Code" to co.code, "Name" to co.name, "Price" to tm(price), "PriceRaw" to "$price", "Decimals" to co.dec), "Priced" to true,
        "Wallet" to tm(u.balance), "WalletRaw" to u.balance, "Balance" to plain(bal, co.dec), "Most" to plain(bal, co.dec), "Min" to 100_000, "Long" to false,
        "Recent" to u.trades.take(5).map { tradeJ(it) }, "Trades" to (if (r.q("trades") == "1") u.trades.map { tradeJ(it) } else emptyList<Any>()),
        "Gate" to o("Open" to (u.kyc == "verified"), "Why" to (if (u.kyc == "verified") "" else "برای معامله، اول احراز هویت را کامل کنید."), "NeedFull" to false))
}

private fun State.tradeJ(t: Item): J {
    val co = coin(t["Asset"])!!
    if (t.state == "quoted" && now() > t.long("Expires")) t.state = "expired"
    return o("ID" to t.id, "Side" to t["Side"], "Asset" to co.code, "Name" to co.name, "State" to t.state, "StatusText" to TRADE[t.state], "StatusClass" to tone(t.state),
        "Amount" to plain(t.long("Qty") - t.long("Fee"), co.dec), "Qty" to plain(t.long("Qty"), co.dec), "Price" to tm(t.long("Price")), "Toman" to tm(t.long("Toman")),
        "Fee" to plain(t.long("Fee"), co.dec), "HasFee" to (t.long("Fee") > 0), "Created" to at(t.at), "DoneAt" to at(t.long("DoneAt")), "TTL" to 15, "Note" to t["Note"],
        "ExpiresIn" to (if (t.state == "quoted") maxOf(0, (t.long("Expires") - now()) / 1000) else 0))
}

fun State.assets(c: Ctx): Out? {
    val r = c.r
    if (r.path.startsWith("/api/")) return book(c)
    if (r.path.startsWith("/dev/")) return dev(c)
    val u = c.s.user ?: return null
    return when {
        c.at("GET /panel/coins") -> Pg("coins", o("Assets" to holdings(u), "KeepOn" to true, "OK" to (if (c.s.okCancel) "cancelled" else "").also { c.s.okCancel = false },
            "Payouts" to u.payouts.map { payoutJ(it) }.map { p -> o("ID" to p["ID"], "Asset" to p["Asset"], "StatusLabel" to p["StatusLabel"], "Class" to p["Class"],
                "Amount" to p["Amount"], "Short" to p["Short"], "Network" to p["Network"], "Created" to p["Created"]) },
            "Entries" to u.coinLedger.map { e -> coin(e.asset)!!.let { co -> o("Asset" to e.asset, "Label" to e.label, "Ref" to e.ref, "In" to (e.delta > 0),
                "Order" to e.order, "Trade" to e.trade, "At" to at(e.at), "After" to plain(e.after, co.dec), "Delta" to (if (e.delta > 0) "+" else "-") + plain(Math.abs(e.delta), co.dec)) } }))
        c.at("GET /panel/coins/withdraw") -> Pg("coin_withdraw", withdrawView(c, coin(r.q("coin")) ?: coin(r.q("asset")) ?: coin(u.coins.keys.firstOrNull() ?: "USDT")!!))
        c.at("POST /panel/coins/withdraw") -> {
            val co = coin(r.f("coin", "asset")) ?: return Pg("coin_withdraw", withdrawView(c, coins.first()), "ارز را انتخاب کنید.")
            val net = co.nets.firstOrNull(); val bal = u.coins[co.code] ?: 0
            val amount = units(r.f("amount").ifEmpty { "0" }, co.dec) ?: -1
            val fee = net?.let { units(it.fee, co.dec) } ?: 0; val min = net?.let { units(it.min, co.dec) } ?: 0
            val err = when {
                net == null -> "برداشت ${co.name} هنوز باز نیست."
                u.email.isEmpty() -> "برای برداشت ارز، اول ایمیل خود را ثبت کنید."
                !Regex(net.rx).matches(r.f("address")) -> "آدرس مقصد در شبکهٔ ${net.name} درست نیست."
                net.memo == "tag" && !Regex("^[0-9]{1,10}$").matches(r.f("memo")) -> "تگ مقصد را به عدد وارد کنید."
                amount <= 0 -> "مقدار برداشت را وارد کنید."
                amount > bal -> "موجودی ${co.name} برای این برداشت کافی نیست."
                amount - fee < min -> "مقدار وارد شده پس از کارمزد از کمترین مقدار قابل ارسال در این شبکه (${net.min} ${co.code}) کمتر است."
                coinTodayToman(u, this) + worth(co.code, amount) > COIN_DAILY -> "سقف برداشت ارز روزانه ${tm(COIN_DAILY)} تومان است."
                else -> null
            }
            if (err != null) return Pg("coin_withdraw", withdrawView(c, co, o("Amount" to r.f("amount"), "Address" to r.f("address"), "Memo" to r.f("memo"))), err)
            val p = Item(next(), "payout", "confirm").also { u.payouts.add(0, it) }
            p.f.putAll(o("Asset" to co.code, "Amount" to amount, "Address" to r.f("address"), "Memo" to r.f("memo"), "Network" to net!!.name))
            codesFor(u, p)
            Go("/panel/coins/payout/${p.id}")
        }
        (r.seg.getOrNull(2) == "payout" || r.seg.getOrNull(2) == "withdraw") && r.seg.size >= 4 -> {
            val p = u.payouts.firstOrNull { "${it.id}" == r.seg[3] } ?: return message("برداشت پیدا نشد", "این برداشت پیدا نشد.")
            payoutJ(p)
            when ("${r.method} ${r.seg.drop(4).joinToString("/")}") {
                "GET " -> payoutPage(c, p, r.q("ok"))
                "POST ", "POST confirm" -> {
                    if (p.state != "confirm") return Go("/panel/coins/payout/${p.id}")
                    if (p.f["SMSOK"] != true && r.f("sms") == p["SMS"]) p["SMSOK"] = true
                    if (p.f["MailOK"] != true && r.f("mail") == p["Mail"]) p["MailOK"] = true
                    val two = u.totp.isEmpty() || second(u, r.f("totp"))
                    val wrong = listOfNotNull(if (p.f["MailOK"] != true) "ایمیل" else null, if (p.f["SMSOK"] != true) "پیامک" else null, if (!two) "ورود دومرحله‌ای" else null)
                    if (wrong.isNotEmpty()) return payoutPage(c, p, error = "کد ${wrong.joinToString(" و ")} درست نیست.", status = 409)
                    val bal = u.coins[p["Asset"]] ?: 0
                    if (bal < p.long("Amount")) { p.state = "cancelled"; p["Note"] = "موجودی کافی نبود."; return payoutPage(c, p, error = "موجودی برای این برداشت کافی نیست.") }
                    u.coinBook(p["Asset"], -p.long("Amount"), "برداشت", p.id); p["Debited"] = true
                    p.state = "queued"; p["Confirmed"] = now(); say("payout ${p.id}: confirmed")
                    // Sending is two timed state changes ending in a random 32-byte hex TXID,
                    // unlike a live coin payout, which is broadcast as a transaction on the
                    // payout's network.
                    later { p.state = "sending"; later { p.state = "done"; p["Completed"] = now(); p["TXID"] = hex(32); p["TXURL"] = "https://explorer.example/tx/${p["TXID"]}"; say("payout ${p.id}: sent") } }
                    Go("/panel/coins/payout/${p.id}?ok=confirmed")
                }
                "POST resend" -> if (p.state != "confirm") Go("/panel/coins/payout/${p.id}") else { codesFor(u, p); payoutPage(c, p, "sent") }
                "POST cancel" -> { if (p.state == "confirm") { p.state = "cancelled"; c.s.okCancel = true }; Go("/panel/coins") }
                else -> null
            }
        }
        c.at("GET /panel/sell") -> Pg("sell", sellView(c))
        c.at("POST /panel/sell/voucher") -> {
            val code = r.f("code").uppercase().trim(); val co = coin(r.f("coin"))
            val err = when {
                co == null || !co.voucher -> "این ارز با کد فروخته نمی‌شود."
                u.kyc != "verified" -> "برای فروش، اول احراز هویت را کامل کنید."
                !Regex("^${co.code}-[0-9A-F]{4}(-[0-9A-F]{4}){3}$").matches(code) -> "کد ${co.name} درست نیست."
                users.any { x -> x.sales.any { it["Code"] == code && it.state != "bad" } } -> "این کد قبلاً فروخته شده است."
                else -> null
            }
            if (err != null) return Pg("sell", sellView(c), err)
            val s = Item(next(), "sale", "wait").also { u.sales.add(0, it) }
            s.f.putAll(o("Asset" to co!!.code, "Code" to code, "Way" to "voucher"))
            val issued = vouchers[code]
            later { if (issued == null || issued.first != co.code) { s.state = "bad"; s["Note"] = "این کد پیدا نشد یا خرج شده است." } else arrive(u, s, co, issued.second) }
            Go("/panel/sell?ok=voucher#sale-${s.id}")
        }
        c.at("POST /panel/sell/address") -> {
            val co = coin(r.f("coin"))?.takeIf { it.nets.isNotEmpty() } ?: return Pg("sell", sellView(c), "برای این ارز آدرس واریز نداریم.")
            // Each deposit address is random characters, shaped only by a character of the first
            // network's pattern, and no chain ever credits it; unlike a live exchange, where coins
            // sent on chain arrive at the address, here a sale to it starts only through deposit,
            // from the /dev/deposit helper or a run's server deposit step.
            u.aliases.getOrPut(co.code) { val n = co.nets.first(); (when (n.rx[1]) { 'T' -> "T" + b58(33); '0' -> "0x" + hex(20); 'r' -> "r" + b58(30); else -> hex(32) }) to (if (n.memo.isEmpty()) "" else digits(8)) }
            Go("/panel/sell?coin=${co.code}&ok=address")
        }
        c.at("GET /panel/sales/#") -> Go("/panel/sell?sale=${c.id}")
        c.at("GET /panel/sales/#/live") -> u.sales.firstOrNull { it.id == c.id }?.let { s ->
            if (r.q("s").isNotEmpty() && r.q("s") != s.state) Go("/panel/sell?sale=${s.id}") else Js(o("ok" to true, "next" to "", "state" to s.state, "path" to "/panel/sell?sale=${s.id}"))
        } ?: Js(o("error" to "پیدا نشد"), 404)
        c.at("GET /panel/trade") -> Pg("trade", tradeView(c))
        c.at("POST /panel/trade") -> {
            val side = r.f("side").ifEmpty { "buy" }; val co = coin(r.f("coin"))?.takeIf { it.nets.isNotEmpty() }
            val by = r.f("by").ifEmpty { r.form[""].orEmpty() }.ifEmpty { if (r.f("toman").isNotEmpty()) "toman" else "amount" }
            if (co == null) return Pg("trade", tradeView(c, side), "ارز را انتخاب کنید.")
            val price = if (side == "buy") co.tradeBuy else co.tradeSell
            val qty = if (by == "toman") (num(r.f("toman")) ?: 0) * pow(co.dec) / price else units(r.f("amount").ifEmpty { "0" }, co.dec) ?: 0
            // The fee is in the coin and taken on buys only: a buyer gets qty - fee, a seller is paid for qty at the price.
            val fee = if (side == "buy") qty / 500 else 0L; val toman = qty * price / pow(co.dec)
            val err = when {
                u.kyc != "verified" -> "برای معامله، اول احراز هویت را کامل کنید."
                toman < 100_000 -> "کمترین مبلغ هر معامله ${tm(100_000)} تومان است."
                side == "buy" && toman > u.balance -> "موجودی کیف پول برای این خرید کافی نیست."
                side == "sell" && qty > (u.coins[co.code] ?: 0) -> "موجودی ${co.name} برای این فروش کافی نیست."
                else -> null
            }
            if (err != null) return Pg("trade", tradeView(c, side, co.code), err)
            val t = Item(next(), "trade", "quoted").also { u.trades.add(0, it) }
            t.f.putAll(o("Side" to side, "Asset" to co.code, "Qty" to qty, "Price" to price, "Toman" to toman, "Fee" to fee, "Expires" to now() + 15_000))
            Go("/panel/trade/${t.id}")
        }
        r.seg.getOrNull(1) in setOf("trade", "trades") && r.seg.size >= 3 -> {
            val t = u.trades.firstOrNull { "${it.id}" == r.seg[2] } ?: return message("معامله پیدا نشد", "این معامله پیدا نشد.")
            val j = tradeJ(t)
            when {
                r.method == "GET" && r.seg.size == 3 -> Pg("trade_view", LinkedHashMap(j).apply { putAll(o("T" to j, "Box" to "/panel/trade?side=${t["Side"]}&coin=${t["Asset"]}")) })
                r.method == "POST" && r.seg.getOrNull(3) == "confirm" -> {
                    if (t.state != "quoted") return Go("/panel/trade/${t.id}")
                    val co = coin(t["Asset"])!!; val toman = t.long("Toman"); val fee = t.long("Fee"); val qty = t.long("Qty")
                    val short = if (t["Side"] == "buy") u.balance < toman else (u.coins[co.code] ?: 0) < qty
                    if (short) { t.state = "failed"; t["Note"] = "موجودی برای این معامله دیگر کافی نیست."; return Go("/panel/trade/${t.id}") }
                    t.state = "placing"
                    if (t["Side"] == "buy") { u.book(-toman, "خرید فوری ${co.code}"); u.coinBook(co.code, qty - fee, "خرید فوری", t.id, trade = true) }
                    else { u.coinBook(co.code, -qty, "فروش فوری", t.id, trade = true); u.book(toman, "فروش فوری ${co.code}") }
                    later { t.state = "done"; t["DoneAt"] = now(); say("trade ${t.id}: done") }
                    Go("/panel/trade/${t.id}")
                }
                else -> null
            }
        }
        else -> null
    }
}

private fun b58(n: Int) = (1..n).map { "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"[rnd.nextInt(57)] }.joinToString("")

/** The price books the app reads for worth, buy prices and trade prices. */
private fun State.book(c: Ctx): Out? {
    if (!(c.at("GET /api/prices") || c.at("GET /api/limits"))) return null
    val lv = c.s.user?.level ?: 0
    return Js(o("At" to now(), "Coins" to coins.map { co -> o("Code" to co.code, "Name" to co.name, "Decimals" to co.dec, "Buy" to co.price, "Sell" to co.sell,
        "TradeBuy" to co.tradeBuy, "TradeSell" to co.tradeSell, "Change" to co.change, "Min" to tm(100_000), "Max" to tm(500_000_000)) },
        "MinToman" to tm(100_000), "MaxToman" to tm(listOf(5_000_000L, 50_000_000L, 200_000_000L, 1_000_000_000L)[lv.coerceAtMost(3)]),
        "DailyToman" to tm(listOf(10_000_000L, 100_000_000L, 500_000_000L, 2_000_000_000L)[lv.coerceAtMost(3)]),
        "TodayToman" to tm(c.s.user?.orders?.filter { day(it.at) == day(now()) && it.state == "completed" }?.sumOf { it.long("Toman") } ?: 0)))
}

/** [units] of [co] arriving at [u]'s deposit address: a sale that the back office credits. */
fun State.deposit(u: User, co: Coin, units: Long): Js {
    if (u.aliases[co.code] == null) return Js(o("error" to "no deposit address for ${co.code}"), 400)
    val s = Item(next(), "sale", "wait").also { u.sales.add(0, it) }
    s.f.putAll(o("Asset" to co.code, "Code" to "", "Way" to "address"))
    say("deposit ${s.id}: ${plain(units, co.dec)} ${co.code} for ${u.mobile}")
    later { arrive(u, s, co, units) }
    return Js(o("ok" to true, "sale" to s.id))
}

/** Helpers for runs: a coin arriving at a user's deposit address, and a voucher minted as if bought elsewhere. */
private fun State.dev(c: Ctx): Out? {
    val r = c.r
    val u = users.firstOrNull { it.mobile == r.q("mobile") }; val co = coin(r.q("coin")); val units = co?.let { units(r.q("amount"), it.dec) }
    if (u == null || co == null || units == null || units <= 0) return Js(o("error" to "mobile, coin and amount are needed"), 400)
    return when {
        c.at("GET /dev/deposit") -> deposit(u, co, units)
        c.at("GET /dev/voucher") -> {
            val code = "${co.code}-" + (1..4).joinToString("-") { hex(2).uppercase() }
            vouchers[code] = co.code to units; say("voucher $code: ${plain(units, co.dec)} ${co.code}")
            Js(o("ok" to true, "code" to code))
        }
        else -> null
    }
}
