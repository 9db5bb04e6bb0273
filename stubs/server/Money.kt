// A stand-in for the exchange's web service, for runs and tests: identity (national code, papers,
// video), limits, the panel and buy flow, orders and their payments, the wallet, bank cards and
// the company request. The back office moves pending things on by itself after State.delay.
package stubs.server

private class Lvl(val n: Int, val name: String, val max: Long, val daily: Long, val days: Int, val bought: Long)
private val LEVELS = listOf(Lvl(0, "پایه", 5_000_000, 10_000_000, 0, 0), Lvl(1, "برنزی", 50_000_000, 100_000_000, 0, 0),
    Lvl(2, "نقره‌ای", 200_000_000, 500_000_000, 7, 20_000_000), Lvl(3, "طلایی", 1_000_000_000, 2_000_000_000, 30, 300_000_000))
private const val TOPUP_MIN = 100_000L; private const val TOPUP_MAX = 200_000_000L; private const val CARD_MAX = 10_000_000L
private const val OUT_MIN = 100_000L; private const val OUT_DAILY = 100_000_000L; private const val BUY_MIN = 100_000L
/** Card prefix → bank and the bank's code inside an IBAN. */
private val BANKS = mapOf("603799" to ("ملی" to "017"), "610433" to ("ملت" to "012"), "621986" to ("سامان" to "056"), "589210" to ("سپه" to "015"),
    "603769" to ("صادرات" to "019"), "627412" to ("اقتصاد نوین" to "055"), "622106" to ("پارسیان" to "054"), "502229" to ("پاسارگاد" to "057"), "627353" to ("تجارت" to "018"))
private val FIRST = listOf("علی", "مریم", "رضا", "زهرا", "حسین", "فاطمه", "محمد", "سارا", "امیر", "نرگس")
private val LAST = listOf("احمدی", "رضایی", "کریمی", "حسینی", "موسوی", "جعفری", "صادقی", "رحیمی", "نوری", "یزدانی")
private val STATUS = mapOf("quoted" to "در انتظار پرداخت", "awaiting_payment" to "در انتظار واریز", "payment_review" to "بررسی واریز",
    "paid" to "پرداخت شد", "sending" to "در حال ارسال", "completed" to "انجام شد", "needs_action" to "نیاز به پیگیری", "payment_failed" to "پرداخت ناموفق",
    "expired" to "منقضی شد", "cancelled" to "لغو شد", "refunded" to "برگشت داده شد")
fun tone(state: String) = when (state) {
    "completed", "ok", "done", "verified", "approved" -> "ok"
    "payment_failed", "refunded", "bad", "failed", "rejected" -> "bad"
    "expired", "cancelled", "off" -> "off"
    else -> "wait"
}

fun mod97(digits: String) = digits.fold(0) { t, ch -> (t * 10 + (ch - '0')) % 97 }
fun ibanOk(s: String) = s.length == 26 && s.startsWith("IR") && s.drop(2).all { it.isDigit() } && mod97(s.substring(4) + "1827" + s.substring(2, 4)) == 1
fun newIban(bank: String): String { val b = "0$bank" + digits(18); return "IR" + "%02d".format(98 - mod97(b + "182700")) + b }
fun ncOk(s: String): Boolean {
    if (s.length != 10 || !s.all { it.isDigit() } || s.all { it == s[0] }) return false
    val r = (0..8).sumOf { (s[it] - '0') * (10 - it) } % 11
    return (s[9] - '0') == (if (r < 2) r else 11 - r)
}
fun luhn(s: String) = s.reversed().mapIndexed { i, ch -> (ch - '0').let { d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d } }.sum() % 10 == 0

fun State.kycLevel(u: User?) = when { u?.full == "verified" -> 2; u?.kyc == "verified" -> 1; else -> 0 }

fun State.kycView(c: Ctx, u: User?, form: J? = null): J {
    val s = c.s
    val kyc = u?.kyc ?: s.kyc; val nc = u?.nc ?: s.nc
    val jy = jalali(now()).first
    return o("Shell" to (if (u == null || u.kyc.isEmpty()) "gate" else ""), "StepOf" to (if (u == null) "2 از 3" else ""), "HasPassword" to (u != null),
        "KYC" to o("Status" to kyc, "Reason" to (u?.kycReason ?: ""), "Masked" to (if (nc.isEmpty()) "" else nc.take(3) + "****" + nc.takeLast(3)), "Decided" to at(u?.kycAt ?: 0)),
        "Unavailable" to false, "Closed" to "", "Form" to (form ?: o("NC" to "", "Year" to "", "Month" to "", "Day" to "")),
        "Years" to (jy - 18 downTo 1300).map { "$it" }, "Months" to MONTH_NAMES.mapIndexed { i, m -> o("N" to "${i + 1}", "Name" to m) }, "Days" to (1..31).map { "$it" },
        "User" to o("Mobile" to (u?.mobile ?: s.mobile), "KYCLevel" to kycLevel(u), "Full" to (u?.full ?: "")),
        "Me" to o("Name" to (u?.name ?: s.name), "Father" to (u?.father ?: s.father), "Birth" to (u?.birth ?: s.birth), "CardClass" to (if (u?.cards?.any { it.status == "verified" } == true) "ok" else "off")),
        "FullState" to (u?.full ?: ""), "Full" to o("PicturesDone" to (u != null && picturesDone(u)), "KindText" to (if (u?.fullKind == "birth") "شناسنامه" else "کارت ملی"),
            "Reason" to (u?.fullReason ?: ""), "Next" to fullNext(u), "DecidedText" to (if (u?.full == "verified") "تأیید شده در ${at(u.fullAt)}" else ""), "Submitted" to at(u?.fullAt ?: 0)),
        "Rejected" to u?.redo?.takeIf { it.isNotEmpty() }?.let { o("Reason" to u.fullReason, "Redo" to it) })
}

private fun fullNext(u: User?) = when (u?.full) {
    "none", "" -> "عکس کارت ملی یا شناسنامه را بفرستید."; "draft" -> "ویدئوی کوتاه احراز هویت را بفرستید."
    "checking", "review" -> "مدارک شما در حال بررسی است."; else -> ""
}
private fun need(kind: String) = if (kind == "birth") listOf("birth") else listOf("front", "back")
fun picturesDone(u: User) = u.fullKind.isNotEmpty() && need(u.fullKind).all { it in u.files }

fun State.kycPost(c: Ctx): Out {
    val r = c.r; val u = c.s.user
    val nc = mobileOf(r.f("NC", "national_code")); val y = r.f("Year", "birth_year"); val m = r.f("Month", "birth_month"); val d = r.f("Day", "birth_day")
    val form = o("NC" to nc, "Year" to y, "Month" to m, "Day" to d)
    if (u == null && (!c.s.verified || c.s.purpose != "signup")) return Go("/login")
    if (u != null && u.kyc == "verified") return Go("/panel/kyc")
    val err = when {
        !ncOk(nc) -> "کد ملی درست نیست."
        users.any { it.nc == nc } -> "این کد ملی برای حساب دیگری ثبت شده است."
        (y.toIntOrNull() ?: 0) !in 1300..jalali(now()).first - 18 || (m.toIntOrNull() ?: 0) !in 1..12 || (d.toIntOrNull() ?: 0) !in 1..31 -> "تاریخ تولد درست نیست؛ باید دست‌کم ۱۸ سال داشته باشید."
        else -> null
    }
    if (err != null) return Pg("kyc", kycView(c, u, form), err)
    // The inquiry consults no registry: the name and father's name are picked from two fixed lists
    // by the second, third and fourth digits of the national code. The record is marked verified
    // at once, while a live inquiry returns the registered person and can refuse.
    val name = FIRST[(nc[1] - '0')] + " " + LAST[(nc[2] - '0')]; val father = FIRST[(nc[3] - '0')]; val birth = "$y/$m/$d"
    say("kyc inquiry $nc: $name")
    if (u == null) { c.s.nc = nc; c.s.name = name; c.s.father = father; c.s.birth = birth; c.s.kyc = "verified"; return Go("/signup/password") }
    u.nc = nc; u.name = name; u.father = father; u.birth = birth; u.kyc = "verified"; u.kycAt = now(); u.full = "none"
    return Go("/panel/kyc")
}

private val SLOTS = mapOf("front" to "روی کارت ملی", "back" to "پشت کارت ملی", "birth" to "صفحهٔ اول شناسنامه")

fun State.docsView(u: User) = o("Kind" to u.fullKind, "Said" to u.fullReason, "Kinds" to linkedMapOf("card" to listOf("front", "back"), "birth" to listOf("birth")).mapValues { (_, names) ->
    names.map { n -> o("Name" to n, "Label" to SLOTS[n], "Title" to "عکس ${SLOTS[n]}", "Subtitle" to "همهٔ لبه‌ها در کادر باشد", "Tip" to "در نور کافی و بدون بازتاب عکس بگیرید.",
        "Hint" to "نوشته‌ها خوانا باشد", "Icon" to (if (n == "birth") "doc" else "idcard"), "Have" to (u.files[n] ?: 0)) } })

private val SENTENCES = listOf("امروز %s با رضایت کامل در صرافی احراز هویت می‌کنم", "من %s هستم و این ویدئو را خودم می‌فرستم")

fun State.money(c: Ctx): Out? {
    val r = c.r
    if (!r.path.startsWith("/panel")) return null
    val u = c.s.user ?: return if (c.at("POST /panel/kyc")) kycPost(c) else Pg("kyc", kycView(c, null))
    return when {
        c.at("GET /panel/kyc") -> Pg("kyc", kycView(c, u))
        c.at("POST /panel/kyc") -> kycPost(c)
        c.at("GET /panel/kyc/docs") -> if (u.kyc != "verified") Go("/panel/kyc") else Pg("kyc_docs", docsView(u))
        c.at("POST /panel/kyc/docs") -> {
            val kind = r.f("kind").ifEmpty { u.fullKind.ifEmpty { "card" } }
            if (kind != u.fullKind) u.files.clear()
            u.fullKind = kind
            for (n in need(kind)) r.file(n)?.let { blobs[next().also { id -> u.files[n] = id }] = it }
            val miss = need(kind).firstOrNull { it !in u.files }
            if (miss != null) Pg("kyc_docs", docsView(u), "عکس «${SLOTS[miss]}» را بفرستید.")
            else { u.full = "draft"; u.fullReason = ""; if (u.redo == "docs") u.redo = ""; Go("/panel/kyc/video") }
        }
        c.at("GET /panel/kyc/files/#") -> blobs[c.id]?.takeIf { c.id in u.files.values }?.let { Raw("image/jpeg", it) } ?: Js(o("error" to "پیدا نشد"), 404)
        c.at("GET /panel/kyc/video") -> if (!picturesDone(u)) Go("/panel/kyc/docs") else Pg("kyc_video", sentence(u, o("State" to u.full)))
        c.at("POST /panel/kyc/video/sentence") -> Js(sentence(u, o("ok" to true)).mapKeys { it.key.lowercase() })
        c.at("POST /panel/kyc/video") -> {
            val skip = r.f("skip")
            when {
                !picturesDone(u) -> Go("/panel/kyc/docs")
                skip.isEmpty() && (r.file("video") == null || r.f("token") != u.token) -> Pg("kyc_video", sentence(u, o()), "ویدئو نرسید یا جملهٔ آن کهنه شده است؛ دوباره ضبط کنید.")
                else -> {
                    r.file("video")?.let { blobs[next()] = it }
                    u.token = ""; u.full = "checking"; u.redo = ""; u.fullAt = now(); say("kyc ${u.mobile}: papers and video in review${if (skip.isEmpty()) "" else " (skip=$skip)"}")
                    // The papers and video are never checked: after two delays the user is fully
                    // verified and raised to at least level 1, while a live back office decides on
                    // what was sent.
                    later { u.full = "review"; later { u.full = "verified"; u.fullAt = now(); u.level = maxOf(u.level, 1); say("kyc ${u.mobile}: full verified") } }
                    Go("/panel/kyc")
                }
            }
        }
        c.at("GET /panel/limits") -> Pg("limits", limitsView(u))
        c.at("POST /panel/limits/level") -> {
            val why = askWhy(u)
            if (why.isNotEmpty()) Pg("limits", limitsView(u), why)
            else {
                val q = Item(next(), "level", "wait").also { it["To"] = u.level + 1; u.levelReq = it }
                // The level request is always granted after the delay. No one reviews it, unlike a
                // live service.
                later(2) { u.level = q.long("To").toInt(); u.levelReq = null; say("level ${u.mobile}: ${u.level}") }
                Go("/panel/limits")
            }
        }
        // The sell address page's "فروش‌های من" asks for the panel's sell tab: the sales list.
        c.at("GET /panel") && r.q("tab") == "sell" -> Go("/panel/sell?sales=1")
        c.at("GET /panel") || c.at("GET /panel/buy") -> Pg("panel", panelView(c, r.q("asset")))
        c.at("POST /panel/buy") -> buyPost(c)
        c.at("GET /panel/buy/next") -> {
            val b = c.s.buy ?: return Go("/panel/buy")
            if (r.q("keep").isNotEmpty()) b["keep"] = r.q("keep")
            Pg("buy_next", buyView(c, b))
        }
        c.at("POST /panel/buy/next") -> buyNext(c)
        c.at("GET /panel/orders") -> Pg("order_list", o("List" to u.orders.take(100).map { fresh(it); orderJ(it) }))
        r.seg.getOrNull(1) == "orders" && r.seg.size >= 3 -> order(c)
        r.seg.getOrNull(1) == "wallet" || r.path == "/panel/history" -> wallet(c)
        c.at("GET /panel/card") -> Go("/panel/cards")
        c.at("GET /panel/settings") -> Go("/panel/security?lock=email")
        c.at("GET /panel/cards") -> Pg("cards", cardsView(u))
        c.at("POST /panel/cards") -> {
            val pan = mobileOf(r.f("card"))
            val err = when {
                u.kyc != "verified" -> "اول احراز هویت را کامل کنید."
                pan.length != 16 || !luhn(pan) -> "شمارهٔ کارت درست نیست."
                u.cards.any { it.pan == pan } -> "این کارت را قبلاً ثبت کرده‌اید."
                u.cards.size >= 5 -> "بیش از ۵ کارت نمی‌شود ثبت کرد."
                BANKS[pan.take(6)] == null -> "بانک این کارت شناخته نشد."
                else -> null
            }
            if (err != null) Pg("cards", cardsView(u).also { it["CardInput"] = pan }, err)
            else {
                val (bank, code) = BANKS[pan.take(6)]!!
                val card = Card(next(), pan, bank).also { u.cards += it }
                say("card inquiry ${card.masked} for ${u.nc}")
                // Each card passes its inquiry after the delay. Its IBAN is made by newIban from
                // the bank code and random digits, so it has a valid checksum but belongs to no
                // account. A live inquiry returns the card's real IBAN or rejects the card.
                later { card.status = "verified"; card.iban = newIban(code) }
                c.s.flash = "کارت ثبت شد و در حال استعلام است."; Go("/panel/cards?r=1")
            }
        }
        c.at("POST /panel/cards/#/delete") -> { u.cards.removeIf { it.id == c.id }; Go("/panel/cards?r=1") }
        c.at("GET /panel/legal") -> Pg("legal", legalView(u))
        c.at("POST /panel/legal") -> legalPost(c)
        else -> null
    }
}

private fun sentence(u: User, into: J): J {
    if (u.token.isEmpty() || now() - u.tokenAt > 120_000) { u.token = hex(8); u.tokenAt = now(); u.sentence = SENTENCES[rnd.nextInt(2)].format(u.name) }
    return into.apply { putAll(o("Token" to u.token, "Sentence" to u.sentence, "Min" to 3, "Max" to 15, "TTL" to (120_000 - (now() - u.tokenAt)) / 1000)) }
}

// ── limits ──

private fun daysSince(u: User) = if (u.firstBuy == 0L) 0 else ((now() - u.firstBuy) / 86_400_000).toInt()
private fun askWhy(u: User): String {
    val nx = LEVELS.getOrNull(u.level + 1) ?: return "بالاترین سطح را دارید."
    return when {
        u.full != "verified" -> "برای سطح بالاتر، احراز هویت کامل لازم است."
        u.levelReq != null -> "درخواست قبلی شما در حال بررسی است."
        daysSince(u) < nx.days -> "از نخستین خرید شما هنوز ${nx.days} روز نگذشته است."
        u.bought < nx.bought -> "دست‌کم ${tm(nx.bought)} تومان خرید کامل لازم است."
        else -> ""
    }
}
/** Lets [days] days pass for what Limits' rules read: the first buy and the orders' times move back. */
fun State.pass(days: Int) {
    val ms = days * 86_400_000L
    for (u in users) {
        if (u.firstBuy != 0L) u.firstBuy -= ms
        u.orders.forEach { o -> o.at -= ms; for (k in listOf("Paid", "Completed", "Expires", "Deadline")) if (o.long(k) > 0) o[k] = o.long(k) - ms }
    }
}
private fun boughtToday(u: User) = u.orders.filter { day(it.at) == day(now()) && it.state !in setOf("expired", "cancelled", "payment_failed", "refunded") }.sumOf { it.long("Toman") }

fun State.limitsView(u: User): J {
    val lv = LEVELS[u.level.coerceAtMost(3)]
    val nx = LEVELS.getOrNull(u.level + 1)
    return o("Me" to o("Level" to u.level, "IDClass" to me(u)["IDClass"], "Wallet" to true, "WalletToman" to tm(u.balance), "Default" to "کیف پول تومانی"),
        "User" to o("KYCLevel" to kycLevel(u), "Full" to u.full), "LegalCaps" to u.company.isNotEmpty(), "Live" to true,
        "TodayToman" to tm(boughtToday(u)), "DailyToman" to tm(lv.daily), "MaxToman" to tm(lv.max), "MinToman" to tm(BUY_MIN), "CardCap" to tm(CARD_MAX),
        "Gateway" to true, "TTL" to 120, "CardsMax" to 5, "ActingLevel" to u.level,
        "Levels" to LEVELS.map { l -> o("N" to l.n, "Name" to l.name, "MaxToman" to tm(l.max), "DailyToman" to tm(l.daily), "Max" to tm(l.max), "Daily" to tm(l.daily),
            "Mine" to (l.n == u.level), "Acting" to (l.n == u.level), "Offered" to (l.n == u.level + 1), "HasConditions" to (l.days > 0 || l.bought > 0),
            "Days" to l.days, "Bought" to l.bought, "BoughtText" to tm(l.bought)) },
        "Next" to nx?.let { o("N" to it.n, "Name" to it.name, "Offered" to true, "Days" to it.days, "DaysOK" to (daysSince(u) >= it.days), "Bought" to it.bought,
            "BoughtText" to tm(it.bought), "BuyOK" to (u.bought >= it.bought)) },
        "DaysSince" to daysSince(u), "BoughtText" to tm(u.bought),
        "Waiting" to u.levelReq?.let { o("To" to it.long("To"), "CreatedText" to at(it.at)) }, "Refused" to null,
        "CanAsk" to askWhy(u).isEmpty(), "AskWhy" to askWhy(u),
        // The default for manual deposits and refunds: the first card with its IBAN ready, as the withdraw page picks it.
        "WalletSet" to o("Default" to u.cards.firstOrNull { it.status == "verified" && it.iban.isNotEmpty() }?.let { "بانک ${it.bank} · شبای منتهی به ${it.iban.takeLast(4)}" },
            "TopupMin" to TOPUP_MIN, "TopupMax" to TOPUP_MAX, "CardUsable" to 1, "CardMax" to CARD_MAX, "WithdrawMin" to OUT_MIN, "WithdrawDaily" to OUT_DAILY),
        "Nets" to coins.flatMap { co -> co.nets.map { n -> o("Name" to n.name, "Coin" to co.code, "Open" to true, "Fee" to "${n.fee} ${co.code}", "Asset" to co.code) } })
}

// ── panel and buy ──

fun State.gate(u: User) = o("Open" to (u.kyc == "verified"), "Why" to (if (u.kyc == "verified") "" else "اول احراز هویت را کامل کنید."),
    "FullWhy" to (if (u.kyc == "verified") "" else "برای خرید، احراز هویت لازم است."), "NeedFull" to (u.kyc != "verified"), "Transfer" to true, "Voucher" to true)

fun State.panelView(c: Ctx, asset: String): J {
    val u = c.u; val lv = LEVELS[u.level.coerceAtMost(3)]
    return o("Coins" to coins.map { co -> o("Code" to co.code, "Name" to co.name, "Short" to co.code, "Price" to tm(co.price), "PriceRaw" to co.price, "Fresh" to true, "Decimals" to co.dec) },
        "Sells" to coins.filter { (u.coins[it.code] ?: 0) > 0 }.map { o("Code" to it.code) },
        "Market" to coins.map { co -> o("Code" to co.code, "Name" to co.name, "Own" to tm(co.price), "Sell" to tm(co.sell), "TradeBuy" to co.nets.isNotEmpty(), "Change" to co.change) },
        "User" to o("DiscountText" to "", "DiscountLines" to emptyList<Any>(), "KYCLevel" to kycLevel(u)), "Gate" to gate(u),
        "MinToman" to tm(BUY_MIN), "MaxToman" to tm(lv.max), "Wallet" to u.balance, "Asset" to asset.uppercase(),
        "Orders" to u.orders.take(5).map { fresh(it); orderJ(it) }, "Assets" to holdings(u), "Next" to c.s.buy?.let { o("To" to "/panel/buy/next") })
}

private fun State.buyPost(c: Ctx): Out {
    val r = c.r; val u = c.u
    val co = coin(r.f("asset")); val by = r.f("by").ifEmpty { if (r.f("toman").isNotEmpty()) "toman" else "asset" }
    val lv = LEVELS[u.level.coerceAtMost(3)]
    var toman = num(r.f("toman")) ?: 0; var amount = co?.let { units(r.f("amount").ifEmpty { "0" }, it.dec) } ?: 0
    if (co != null) if (by == "toman") amount = toman * pow(co.dec) / co.price else toman = amount * co.price / pow(co.dec)
    val err = when {
        co == null -> "ارز را انتخاب کنید."
        u.kyc != "verified" -> "برای خرید، اول احراز هویت را کامل کنید."
        toman < BUY_MIN -> "کمترین مبلغ خرید ${tm(BUY_MIN)} تومان است."
        toman > lv.max -> "بیشترین مبلغ هر خرید در سطح شما ${tm(lv.max)} تومان است."
        boughtToday(u) + toman > lv.daily -> "سقف خرید روزانهٔ شما ${tm(lv.daily)} تومان است."
        else -> null
    }
    if (err != null) return Pg("panel", panelView(c, r.f("asset")), err)
    c.s.buy = linkedMapOf("asset" to co!!.code, "by" to by, "amount" to plain(amount, co.dec), "toman" to "$toman", "keep" to "0")
    return Go("/panel/buy/next")
}

/** One network of a buy; fees go as figures alone (the app adds the unit), and Memo marks a chain network (not Utopia's keys). */
private fun netJ(co: Coin, n: Net, amount: Long, checked: Boolean) = o("ID" to n.id, "Network" to n.name, "Checked" to checked, "Problem" to "", "Short" to false,
    "Fee" to n.fee, "Receive" to plain(maxOf(0, amount - units(n.fee, co.dec)!!), co.dec), "Memo" to !co.voucher)

fun State.buyView(c: Ctx, b: Map<String, String>, errorAt: String = ""): J {
    val u = c.u; val co = coin(b["asset"]!!)!!
    val amount = units(b["amount"]!!, co.dec)!!; val toman = b["toman"]!!.toLong()
    val net = co.nets.firstOrNull { "${it.id}" == b["net"] } ?: co.nets.firstOrNull()
    val keep = b["keep"] == "1"
    val ways = listOf("gateway", "wallet", "transfer")
    return o("Asset" to o("Code" to co.code, "Name" to co.name), "AssetShort" to co.code,
        "In" to o("Asset" to co.code, "By" to b["by"], "Amount" to b["amount"], "Toman" to "$toman", "Delivery" to (b["delivery"] ?: ""), "Address" to (b["address"] ?: "")),
        "Nets" to co.nets.map { netJ(co, it, amount, it === net) }, "Choice" to (co.nets.size > 1),
        "Pick" to (net?.let { netJ(co, it, amount, true) } ?: o("ID" to 0, "Network" to co.code)).apply {
            putAll(o("AddrHint" to (net?.hint ?: ""), "AddrRule" to (net?.rule ?: ""), "Voucher" to co.voucher, "VShort" to false, "VProblem" to "", "VFee" to "0", "VReceive" to plain(amount, co.dec))) },
        "Deliver" to (co.voucher && co.nets.isNotEmpty()), "Way" to (b["delivery"] ?: if (co.nets.isEmpty()) "voucher" else ""), "WayShort" to false, "WayProblem" to "",
        "Keep" to keep, "KeepOK" to true, "KeepURL" to "/panel/buy/next?keep=1", "SendURL" to "/panel/buy/next?keep=0", "KeepNet" to o("ID" to "${net?.id ?: 0}"), "KeepProblem" to "",
        "Ways" to ways.map { o("Key" to it, "Checked" to (it == (b["method"] ?: "gateway"))) }, "PayProblem" to "", "CardNow" to true, "IBANNow" to true,
        "Minutes" to 30, "TTL" to 120, "WalletShort" to (u.balance < toman), "ShortBy" to "${maxOf(0, toman - u.balance)}", "ShortByText" to tm(maxOf(0, toman - u.balance)),
        "WalletToman" to tm(u.balance), "Toman" to tm(toman), "Price" to tm(co.price), "Amount" to b["amount"],
        "User" to o("DiscountText" to ""), "Me" to o("Company" to u.company), "Back" to "/panel/buy?asset=${co.code}", "ErrorAt" to errorAt)
}

private fun State.buyNext(c: Ctx): Out {
    val r = c.r; val u = c.u
    val b = c.s.buy ?: return Go("/panel/buy")
    for (k in listOf("net", "delivery", "address", "method")) b[k] = r.f(k)
    val co = coin(b["asset"]!!)!!; val toman = b["toman"]!!.toLong(); val amount = units(b["amount"]!!, co.dec)!!
    val way = b["delivery"]!!.ifEmpty { if (co.nets.isEmpty()) "voucher" else "send" }
    val net = co.nets.firstOrNull { "${it.id}" == b["net"] }
    val (at, err) = when {
        way == "voucher" && !co.voucher -> "delivery" to "این ارز به‌صورت کد تحویل داده نمی‌شود."
        way == "send" && net == null -> "net" to "شبکهٔ انتقال را انتخاب کنید."
        way == "send" && !Regex(net!!.rx).matches(b["address"]!!) -> "address" to "آدرس ${co.code} در شبکهٔ ${net.name} درست نیست."
        b["method"] !in setOf("gateway", "wallet", "transfer") -> "pay" to "روش پرداخت را انتخاب کنید."
        b["method"] == "wallet" && u.balance < toman -> "pay" to "موجودی کیف پول برای این خرید کافی نیست."
        else -> "" to ""
    }
    if (err.isNotEmpty()) return Pg("buy_next", buyView(c, b, at), err)
    val o = Item(next(), "order", "quoted").also { u.orders.add(0, it) }
    o.f.putAll(o("Asset" to co.code, "Toman" to toman, "Amount" to amount, "Price" to co.price, "Net" to (net?.name ?: ""), "Address" to (if (way == "send") b["address"] else ""),
        "Method" to b["method"], "Kept" to (way == "balance"), "Voucher" to (way == "voucher"), "Fee" to (if (way == "send") units(net!!.fee, co.dec) else 0L), "Expires" to now() + 120_000))
    c.s.buy = null
    if (b["method"] != "gateway") pay(u, o, b["method"]!!)
    return Go("/panel/orders/${o.id}")
}

// ── orders ──

/** Moves [o] by [method]: the wallet and the gateway pay at once, a transfer waits for its receipt. */
private fun State.pay(u: User, o: Item, method: String): String? {
    o["Method"] = method
    when (method) {
        "wallet" -> { if (u.balance < o.long("Toman")) return "موجودی کیف پول کافی نیست."; u.book(-o.long("Toman"), "خرید ${o["Asset"]}", order = o.id); paid(u, o) }
        "gateway" -> { say("gateway: order ${o.id} paid ${tm(o.long("Toman"))} toman"); paid(u, o) }
        else -> { o.state = "awaiting_payment"; o["Transfer"] = true; o["Deadline"] = now() + 30 * 60_000 }
    }
    return null
}

private fun State.paid(u: User, o: Item) {
    o.state = "paid"; o["Paid"] = now(); o["Priced"] = true
    later { o.state = "sending"; later { done(u, o) } }
}

private fun State.done(u: User, o: Item) {
    val co = coin(o["Asset"])!!
    o.state = "completed"; o["Completed"] = now()
    when {
        o.f["Kept"] == true -> u.coinBook(co.code, o.long("Amount"), "خرید", o.id, order = true)
        o.f["Voucher"] == true -> { o["VoucherCode"] = "${co.code}-" + (1..4).joinToString("-") { hex(2).uppercase() }; vouchers[o["VoucherCode"]] = co.code to o.long("Amount") }
        else -> { o["TXID"] = hex(32); o["TXURL"] = "https://explorer.example/tx/${o["TXID"]}" }
    }
    if (u.firstBuy == 0L) u.firstBuy = now()
    u.bought += o.long("Toman")
    say("order ${o.id}: completed")
}

fun State.fresh(o: Item) {
    if (o.state == "quoted" && now() > o.long("Expires")) o.state = "expired"
    if (o.state == "awaiting_payment" && o.f["Claim"] == null && now() > o.long("Deadline")) o.state = "expired"
}

private val TRACK = listOf("ثبت سفارش", "پرداخت", "ارسال", "تحویل")
fun State.orderJ(o: Item): J {
    val co = coin(o["Asset"])!!
    val step = when (o.state) { "quoted", "awaiting_payment", "payment_review" -> 1; "paid" -> 2; "sending" -> 2; "completed" -> 4; else -> -1 }
    val bad = step < 0
    val amount = o.long("Amount"); val fee = o.long("Fee")
    return o("ID" to o.id, "Status" to o.state, "StatusLabel" to STATUS[o.state], "StatusClass" to tone(o.state), "Asset" to co.code, "AssetName" to co.name,
        "Kept" to (o.f["Kept"] == true), "Voucher" to (o.f["Voucher"] == true), "Transfer" to (o.f["Transfer"] == true), "Estimate" to (o.f["Transfer"] == true && o.f["Priced"] != true),
        "Priced" to (o.f["Priced"] == true), "CanPay" to (o.state == "quoted"), "CanResume" to (o.state == "quoted"), "Wallet" to (o["Method"] == "wallet"),
        "Toman" to tm(o.long("Toman")), "Price" to tm(o.long("Price")), "Fee" to plain(fee, co.dec), "Receive" to plain(amount - fee, co.dec),
        "EstReceive" to plain(amount - fee, co.dec), "EstPrice" to tm(co.price), "NetName" to o["Net"], "Address" to o["Address"],
        "Created" to at(o.at), "Deadline" to (if (o.long("Deadline") > 0) hm(o.long("Deadline")) else ""), "Paid" to at(o.long("Paid")), "Completed" to at(o.long("Completed")),
        "ExpiresIn" to (if (o.state == "quoted") maxOf(0, (o.long("Expires") - now()) / 1000) else 0), "Note" to o["Note"], "Discount" to "",
        "TXID" to o["TXID"], "TXURL" to o["TXURL"], "Receipt" to (o.file != null),
        "Track" to TRACK.mapIndexed { i, l -> o("Label" to l, "State" to when { bad && i == 1 -> "bad"; bad -> if (i < 1) "done" else "todo"; i < step -> "done"; i == step -> "now"; else -> "todo" }) })
}

/** Deposit data shared by transfer orders and wallet top-ups: the ways, the exchange's accounts, the user's cards. */
fun State.depJ(u: User, account: String = "", card: String = ""): J {
    val mine = u.cards.filter { it.status == "verified" }
    val kinds = listOfNotNull(if (mine.isNotEmpty()) "card" else null, if (mine.any { it.iban.isNotEmpty() }) "iban" else null)
    return o("Kinds" to kinds.map { o("Key" to it, "Label" to (if (it == "card") "کارت‌به‌کارت" else "انتقال به شبا"), "Checked" to (it == kinds.first())) },
        "OneKind" to (kinds.singleOrNull() ?: ""), "Accounts" to accounts.map { LinkedHashMap(it).apply { put("Selected", "${it["ID"]}" == account) } },
        "Cards" to mine.map { o("ID" to it.id, "Option" to it.option, "HasIBAN" to it.iban.isNotEmpty(), "Selected" to ("${it.id}" == card)) })
}

/** Checks a deposit claim (kind, card, account, tracking, picture); null when it can be kept. */
private fun State.claimError(c: Ctx): String? {
    val r = c.r; val card = c.u.cards.firstOrNull { "${it.id}" == r.f("card") && it.status == "verified" }
    val acc = accounts.firstOrNull { "${it["ID"]}" == r.f("account") }
    return when {
        r.f("kind") !in setOf("card", "iban") -> "نوع واریز را انتخاب کنید."
        card == null -> "کارتی را که از آن واریز کرده‌اید انتخاب کنید."
        r.f("kind") == "iban" && card.iban.isEmpty() -> "شبای این کارت هنوز آماده نیست."
        acc == null || (r.f("kind") == "card" && acc["ForCard"] != true) -> "حساب صرافی را که به آن واریز کرده‌اید انتخاب کنید."
        r.f("tracking").isEmpty() -> "شمارهٔ پیگیری واریز را وارد کنید."
        r.file("receipt") == null -> "عکس رسید را بفرستید."
        else -> null
    }
}

private fun State.claimJ(c: Ctx, toman: Long, late: Boolean): J {
    val r = c.r; val card = c.u.cards.first { "${it.id}" == r.f("card") }; val acc = accounts.first { "${it["ID"]}" == r.f("account") }
    val iban = r.f("kind") == "iban"
    return o("Status" to "open", "StatusText" to "در انتظار بررسی", "StatusClass" to "wait", "Toman" to tm(toman), "KindLabel" to (if (iban) "انتقال به شبا" else "کارت‌به‌کارت"),
        "Kind" to r.f("kind"), "Tracking" to r.f("tracking"), "SourceIBAN" to (if (iban) card.iban else ""), "SourceBank" to card.bank, "SourceMasked" to card.masked,
        "DestBank" to acc["Bank"], "DestWhat" to (if (iban) "شبا" else "کارت"), "DestTail" to (if (iban) acc["IBANRaw"].toString().takeLast(4) else acc["CardRaw"].toString().takeLast(4)),
        "Claimed" to at(now()), "Late" to late, "Receipt" to true)
}

private fun State.orderView(c: Ctx, o: Item): J {
    val u = c.u; fresh(o)
    val toman = o.long("Toman"); val deadline = o.long("Deadline")
    @Suppress("UNCHECKED_CAST") val claim = o.f["Claim"] as J?
    return o("O" to orderJ(o), "Live" to (o.state in setOf("payment_review", "paid", "sending", "needs_action")),
        "PayGateway" to (o.state == "quoted"), "PayWallet" to (o.state == "quoted"), "PayTransfer" to (o.state == "quoted"),
        "WalletShort" to (o.state == "quoted" && u.balance < toman), "WalletToman" to tm(u.balance), "TransferMinutes" to 30,
        "ShortBy" to "${maxOf(0, toman - u.balance)}", "VoucherCode" to o["VoucherCode"], "Me" to o("Company" to u.company),
        "Dep" to (if (o.f["Transfer"] == true) depJ(u, c.r.q("account"), c.r.q("card")).apply {
            putAll(o("Claimable" to (claim == null && o.state in setOf("awaiting_payment", "expired") && now() < deadline + 86_400_000), "Shut" to false,
                "Open" to (now() < deadline), "Cancel" to (o.state == "awaiting_payment" && claim == null), "Toman" to tm(toman), "Rial" to tm(toman * 10), "RialRaw" to "${toman * 10}",
                "Deadline" to hm(deadline), "LeftMin" to maxOf(0, (deadline - now()) / 60_000), "Tracking" to (claim?.get("Tracking") ?: ""), "Claim" to claim))
        } else null))
}

private fun State.order(c: Ctx): Out? {
    val u = c.u; val r = c.r
    val o = u.orders.firstOrNull { "${it.id}" == r.seg[2] } ?: return message("سفارش پیدا نشد", "این سفارش پیدا نشد.")
    fresh(o)
    val tail = r.seg.drop(3).joinToString("/")
    return when ("${r.method} $tail") {
        "GET " -> { o["Shown"] = o.state; Pg("order_view", orderView(c, o)) }
        // The app asks without ?s=: the state it has is the one its page was last served with.
        "GET live" -> if (r.q("s").ifEmpty { o["Shown"] }.let { it.isNotEmpty() && it != o.state }) Go("/panel/orders/${o.id}") else Js(o("ok" to true, "next" to "", "state" to o.state, "path" to "/panel/orders/${o.id}"))
        "GET receipt" -> o.file?.let { Raw("image/jpeg", it) } ?: Js(o("error" to "رسیدی نیست."), 404)
        "POST pay" -> {
            val method = r.f("method").ifEmpty { o["Method"] }
            val err = if (o.state != "quoted") "این سفارش دیگر پرداختی ندارد." else pay(u, o, method)
            if (err != null) Pg("order_view", orderView(c, o), err) else Go("/panel/orders/${o.id}")
        }
        "POST claim" -> {
            val err = if (o.state !in setOf("awaiting_payment", "expired") || o.f["Claim"] != null) "برای این سفارش نمی‌شود واریز ثبت کرد." else claimError(c)
            if (err != null) return Pg("order_view", orderView(c, o), err)
            o["Claim"] = claimJ(c, o.long("Toman"), now() > o.long("Deadline")); o.file = r.file("receipt"); o.state = "payment_review"
            say("order ${o.id}: receipt ${r.f("tracking")} in review")
            later {
                @Suppress("UNCHECKED_CAST") (o.f["Claim"] as J).putAll(o("Status" to "accepted", "StatusText" to "واریز تأیید شد", "StatusClass" to "ok"))
                val co = coin(o["Asset"])!!; o["Price"] = co.price; o["Amount"] = o.long("Toman") * pow(co.dec) / co.price; paid(u, o)
            }
            Go("/panel/orders/${o.id}")
        }
        "POST cancel" -> { if (o.state in setOf("awaiting_payment", "quoted")) o.state = "cancelled"; Go("/panel/orders/${o.id}") }
        else -> null
    }
}

// ── wallet ──

private fun topJ(t: Item) = o("ID" to t.id, "Toman" to tm(t.long("Toman")), "Final" to tm(t.long("Final").takeIf { it > 0 } ?: t.long("Toman")), "Fixed" to (t.long("Final") > 0 && t.long("Final") != t.long("Toman")),
    "At" to at(t.at), "StatusText" to mapOf("wait" to "در انتظار تأیید", "ok" to "به کیف پول افزوده شد", "bad" to "رد شد")[t.state], "StatusClass" to t.state,
    "Tracking" to t["Tracking"], "Note" to t["Note"], "Receipt" to (t.file != null), "KindText" to t["KindText"], "Source" to t["Source"], "Dest" to t["Dest"])
private fun outJ(w: Item) = o("ID" to w.id, "Toman" to tm(w.long("Toman")), "IBAN" to w["IBAN"], "Option" to w["Option"], "Bank" to w["Bank"], "BankRef" to w["BankRef"],
    "At" to at(w.at), "StatusText" to mapOf("wait" to "در صف پرداخت بانک", "ok" to "واریز شد", "bad" to "برگشت خورد")[w.state], "StatusClass" to w.state, "Note" to w["Note"], "Waiting" to (w.state == "wait"))

private fun State.topupView(c: Ctx, form: J = o("Toman" to c.r.q("toman"), "Tracking" to "")): J {
    val u = c.u
    return depJ(u, c.r.f("account"), c.r.f("card")).apply {
        putAll(o("Locked" to (u.kyc != "verified"), "Setup" to o("TopupOpen" to true), "Me" to o("Company" to u.company), "Form" to form,
            "Min" to tm(TOPUP_MIN), "Max" to tm(TOPUP_MAX), "CardMax" to tm(CARD_MAX), "CardOK" to true, "User" to o("KYCLevel" to kycLevel(u)),
            "Ask" to o("Title" to "احراز هویت", "Button" to "احراز هویت", "Href" to "/panel/kyc", "Icon" to "idcard"), "FullWhy" to ""))
    }
}

private fun State.withdrawView(u: User, amount: String = "") = o("Me" to o("Company" to u.company),
    "IBANs" to u.cards.filter { it.status == "verified" && it.iban.isNotEmpty() }.mapIndexed { i, k -> o("ID" to k.id, "Option" to "${k.bank} · ${k.iban}", "Selected" to (i == 0)) },
    "Balance" to tm(u.balance), "BalanceRaw" to u.balance, "Min" to tm(OUT_MIN), "Daily" to tm(OUT_DAILY), "Today" to tm(u.outToday()), "HasMoney" to (u.balance > 0), "Amount" to amount)

private fun State.wallet(c: Ctx): Out? {
    val u = c.u; val r = c.r
    return when {
        c.at("GET /panel/history") -> Go("/panel/wallet")
        c.at("GET /panel/wallet") -> Pg("wallet", o("Balance" to tm(u.balance), "BalanceRaw" to u.balance, "TopupOpen" to true, "HasMoney" to (u.balance > 0),
            "Topups" to u.topups.map { topJ(it) }, "Withdrawals" to u.outs.map { outJ(it) },
            "Entries" to u.ledger.map { e -> o("Label" to e.label, "OrderID" to e.order, "SaleID" to e.sale, "In" to (e.delta > 0), "At" to at(e.at), "Note" to e.note,
                "After" to tm(e.after), "Delta" to (if (e.delta > 0) "+" else "-") + tm(Math.abs(e.delta))) }))
        c.at("GET /panel/wallet/topup") -> Pg("wallet_topup", topupView(c))
        c.at("POST /panel/wallet/topup") -> {
            val toman = num(r.f("toman")) ?: 0
            val err = when {
                u.kyc != "verified" -> "اول احراز هویت را کامل کنید."
                toman < TOPUP_MIN || toman > TOPUP_MAX -> "مبلغ هر واریز باید بین ${tm(TOPUP_MIN)} و ${tm(TOPUP_MAX)} تومان باشد."
                r.f("kind") == "card" && toman > CARD_MAX -> "کارت‌به‌کارت تا ${tm(CARD_MAX)} تومان ممکن است؛ برای بیشتر، انتقال به شبا را انتخاب کنید."
                else -> claimError(c)
            }
            if (err != null) return Pg("wallet_topup", topupView(c, o("Toman" to "$toman", "Tracking" to r.f("tracking"))), err)
            val cl = claimJ(c, toman, false)
            val t = Item(next(), "topup", "wait").also { u.topups.add(0, it); it.file = r.file("receipt") }
            t.f.putAll(o("Toman" to toman, "Tracking" to r.f("tracking"), "KindText" to cl["KindLabel"], "Source" to "${cl["SourceBank"]} · ${cl["SourceMasked"]}", "Dest" to "${cl["DestBank"]} · ${cl["DestTail"]}"))
            say("topup ${t.id}: ${tm(toman)} toman, tracking ${r.f("tracking")} in review")
            later(2) {
                // The review reads only the tracking number: one ending in "00" is refused and any
                // other is credited in full. A live review checks the deposit with the bank.
                if (r.f("tracking").endsWith("00")) { t.state = "bad"; t["Note"] = "واریزی با این شمارهٔ پیگیری پیدا نشد." }
                else { t.state = "ok"; u.book(toman, "افزایش موجودی", note = "پیگیری ${r.f("tracking")}") }
                say("topup ${t.id}: ${t.state}")
            }
            Go("/panel/wallet?ok=topup")
        }
        c.at("GET /panel/wallet/topup/#/receipt") || c.at("GET /panel/wallet/topups/#/receipt") ->
            u.topups.firstOrNull { it.id == c.id }?.file?.let { Raw("image/jpeg", it) } ?: Js(o("error" to "رسیدی نیست."), 404)
        c.at("GET /panel/wallet/withdraw") -> Pg("wallet_withdraw", withdrawView(u))
        c.at("POST /panel/wallet/withdraw") -> {
            val toman = num(r.f("toman")) ?: 0
            val card = u.cards.firstOrNull { "${it.id}" == r.f("card") && it.status == "verified" && it.iban.isNotEmpty() }
            val err = when {
                toman <= 0 -> "مبلغ برداشت را وارد کنید."
                toman > u.balance -> "موجودی کیف پول برای این برداشت کافی نیست."
                toman < OUT_MIN && toman != u.balance -> "کمترین مبلغ هر برداشت ${tm(OUT_MIN)} تومان است."
                u.outToday() + toman > OUT_DAILY -> "سقف برداشت روزانه ${tm(OUT_DAILY)} تومان است."
                card == null -> "شبای مقصد را انتخاب کنید."
                else -> null
            }
            if (err != null) return Pg("wallet_withdraw", withdrawView(u, "$toman"), err)
            u.book(-toman, "برداشت")
            val w = Item(next(), "out", "wait").also { u.outs.add(0, it) }
            w.f.putAll(o("Toman" to toman, "IBAN" to card!!.iban, "Option" to "${card.bank} · ${card.iban}", "Bank" to card.bank))
            say("withdraw ${w.id}: ${tm(toman)} toman to ${card.iban}")
            // Every withdrawal is paid after the delay, with a random twelve-digit bank reference.
            // Nothing is sent to a bank, and none is ever returned.
            later(2) { w.state = "ok"; w["BankRef"] = digits(12); say("withdraw ${w.id}: paid, ref ${w["BankRef"]}") }
            Go("/panel/wallet?ok=withdraw")
        }
        else -> null
    }
}

// ── cards ──

private fun cardsView(u: User) = o("Locked" to (u.kyc != "verified"), "Unavailable" to false, "Closed" to "", "Full" to (u.cards.size >= 5), "Max" to 5, "Warn" to "",
    "Name" to u.name, "CardInput" to "", "Back" to null,
    "Cards" to u.cards.map { k -> o("ID" to k.id, "Status" to k.status, "StatusText" to mapOf("review" to "در حال استعلام", "verified" to "تأیید شده", "rejected" to "رد شده")[k.status],
        "Masked" to k.masked, "Bank" to k.bank, "IBAN" to k.iban, "Reason" to k.reason) })

// ── company request ──

private val ROLES = mapOf("ceo" to "مدیرعامل", "chair" to "رئیس هیئت‌مدیره", "signer" to "صاحب امضای مجاز")
private val PAPERS = listOf("newspaper" to "روزنامهٔ رسمی تأسیس", "changes" to "آخرین روزنامهٔ تغییرات", "letter" to "معرفی‌نامهٔ امضاکننده")
private fun legalIdOk(s: String): Boolean {
    if (s.length != 11 || !s.all { it.isDigit() } || s.all { it == s[0] }) return false
    val w = intArrayOf(29, 27, 23, 19, 17, 29, 27, 23, 19, 17); val c = (s[9] - '0') + 2
    val r = (0 until 10).sumOf { ((s[it] - '0') + c) * w[it] } % 11
    return (if (r == 10) 0 else r) == s[10] - '0'
}

private fun State.legalView(u: User) = o("Legal" to u.legal?.let { l -> LinkedHashMap(l.f).apply { putAll(o("Status" to l.state, "StatusText" to legalText(l.state),
        "CreatedText" to at(l.at), "DecidedText" to at(l.long("Decided")))) } },
    "Kinds" to listOf("sahami_khas" to "سهامی خاص", "sahami_am" to "سهامی عام", "mahdood" to "با مسئولیت محدود", "taavoni" to "تعاونی").map { o("Key" to it.first, "Label" to it.second) },
    "Roles" to ROLES.map { o("Key" to it.key, "Label" to it.value) },
    "Papers" to PAPERS.map { o("Name" to it.first, "Label" to it.second, "Hint" to "همهٔ صفحه خوانا باشد", "Optional" to (it.first == "changes")) },
    "Me" to u.name, "Basic" to (u.kyc == "verified"), "Full" to (u.full == "verified"))

private fun State.legalPost(c: Ctx): Out {
    val r = c.r; val u = c.u
    val iban = r.f("iban").let { if (it.length == 24) "IR$it" else it }
    val err = when {
        u.full != "verified" -> "برای حساب شرکتی، اول احراز هویت کامل را انجام دهید."
        u.legal?.state in setOf("review", "approved") -> "درخواست این شرکت قبلاً ثبت شده است."
        r.f("name").length !in 2..120 -> "نام شرکت را وارد کنید."
        r.f("kind").isEmpty() -> "نوع شرکت را انتخاب کنید."
        !legalIdOk(r.f("national_id")) -> "شناسهٔ ملی شرکت درست نیست."
        !Regex("^[0-9]{1,12}$").matches(r.f("reg_number")) -> "شمارهٔ ثبت شرکت درست نیست."
        r.f("address").length !in 10..400 -> "نشانی کامل شرکت را وارد کنید."
        !Regex("^[1-9][0-9]{9}$").matches(r.f("postal_code")) -> "کد پستی شرکت درست نیست."
        !Regex("^0[1-9][0-9]{9}$").matches(r.f("phone")) -> "تلفن شرکت درست نیست."
        r.f("role").isEmpty() -> "سمت خودتان را در شرکت انتخاب کنید."
        !ibanOk(iban) -> "شبای حساب شرکت درست نیست."
        else -> PAPERS.firstOrNull { it.first != "changes" && r.file(it.first) == null }?.let { "عکس «${it.second}» را بفرستید." }
    }
    if (err != null) return Pg("legal", legalView(u), err)
    val l = Item(next(), "legal", "review").also { u.legal = it }
    l.f.putAll(o("Name" to r.f("name"), "Kind" to r.f("kind"), "NationalID" to r.f("national_id"), "RegNumber" to r.f("reg_number"), "EconomicCode" to r.f("economic_code"),
        "Address" to r.f("address"), "PostalCode" to r.f("postal_code"), "Phone" to r.f("phone"), "Role" to r.f("role"), "RoleText" to ROLES[r.f("role")], "IBAN" to iban,
        "Bank" to (BANKS.values.firstOrNull { it.second == iban.substring(5, 8) }?.first ?: "")))
    say("legal ${l.id}: ${r.f("name")} in review")
    // Every company request that passes the form checks is approved after the delay, and the
    // company name is set on the user. A live review judges the uploaded papers.
    later(2) { l.state = "approved"; l["Decided"] = now(); u.company = l["Name"]; say("legal ${l.id}: approved") }
    return Go("/panel/legal")
}
