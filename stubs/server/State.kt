// A stand-in for the exchange's web service, for runs and tests: its whole state, kept in memory,
// the routing of requests, the back office that moves pending things on by itself, and helpers.
package stubs.server

import java.math.BigDecimal
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

val rnd = SecureRandom()
fun now() = System.currentTimeMillis()
fun hex(n: Int) = ByteArray(n).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
fun digits(n: Int) = (1..n).joinToString("") { rnd.nextInt(10).toString() }
fun tm(n: Long): String = "%,d".format(Locale.US, n)
fun num(s: String): Long? = s.replace(",", "").trim().toLongOrNull()
fun units(s: String, dec: Int): Long? = runCatching { BigDecimal(s.trim()).movePointRight(dec).longValueExact() }.getOrNull()
fun plain(units: Long, dec: Int): String = BigDecimal.valueOf(units, dec).stripTrailingZeros().toPlainString()

val MONTH_NAMES = listOf("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند")
/** The Jalali year, month and day of [ms] in Tehran time. */
fun jalali(ms: Long): Triple<Int, Int, Int> {
    val t = java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneOffset.ofHoursMinutes(3, 30))
    val gy = t.year; val gm = t.monthValue
    val gy2 = if (gm > 2) gy + 1 else gy
    var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + t.dayOfMonth +
        intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)[gm - 1]
    var jy = -1595 + 33 * (days / 12053); days %= 12053
    jy += 4 * (days / 1461); days %= 1461
    if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365 }
    val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
    val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
    return Triple(jy, jm, jd)
}
/** Jalali "d month yyyy، HH:mm" in Tehran time, or "" for 0. */
fun at(ms: Long): String = if (ms == 0L) "" else jalali(ms).let { (y, m, d) -> "$d ${MONTH_NAMES[m - 1]} $y، ${hm(ms)}" }
fun hm(ms: Long): String = java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneOffset.ofHoursMinutes(3, 30)).let { "%02d:%02d".format(it.hour, it.minute) }
fun day(ms: Long) = (ms + 12_600_000L) / 86_400_000L

/** A chain network of a coin: [rx] checks an address, [hint] is its field's hint and [rule] the sentence a person reads under it. */
class Net(val id: Int, val name: String, val fee: String, val min: String, val memo: String, val rx: String, val hint: String, val rule: String)
class Coin(val code: String, val name: String, val dec: Int, var price: Long, val nets: List<Net>, val voucher: Boolean = false) {
    private val open = price
    /** The move since the stand-in started, in percent, e.g. "+0.4". */
    val change get() = String.format(Locale.US, "%+.1f", (price - open) * 100.0 / open)
    val sell get() = price * 99 / 100
    val tradeBuy get() = price * 1002 / 1000
    val tradeSell get() = price * 998 / 1000
}

class Card(val id: Int, val pan: String, val bank: String, var status: String = "review", var iban: String = "", var reason: String = "") {
    val masked get() = pan.take(6) + "******" + pan.takeLast(4)
    val option get() = "$bank · ${pan.take(4)} ${pan.substring(4, 6)}** **** ${pan.takeLast(4)}"
}
class Move(val label: String, val delta: Long, val after: Long, val at: Long, val order: Int = 0, val sale: Int = 0, val note: String = "")
class CoinMove(val asset: String, val label: String, val delta: Long, val after: Long, val at: Long, val ref: Int, val order: Boolean = false, val trade: Boolean = false)
class SignIn(val ok: Boolean, val text: String, val at: Long, val device: String, val ip: String, val sess: String)

/** Anything the back office moves on: its state and the fields each kind keeps. */
class Item(val id: Int, val kind: String, var state: String, var at: Long = now()) {
    val f = LinkedHashMap<String, Any?>()
    var file: ByteArray? = null
    operator fun get(k: String): String = f[k]?.toString() ?: ""
    operator fun set(k: String, v: Any?) { f[k] = v }
    fun long(k: String) = (f[k] as? Number)?.toLong() ?: 0L
}

class User(val id: Int, var mobile: String, var pw: String) {
    var name = ""; var father = ""; var birth = ""; var nc = ""
    var kyc = ""; var kycReason = ""; var kycAt = 0L
    var full = ""; var fullKind = ""; var fullReason = ""; var fullAt = 0L; var redo = ""
    val files = LinkedHashMap<String, Int>()
    var level = 0; var firstBuy = 0L; var bought = 0L
    var levelReq: Item? = null; var refused: Item? = null
    var totp = ""; var totpSince = 0L; var lastCounter = 0L; var offBy = ""; var offAt = 0L
    var recovery = mutableListOf<String>()
    var setupSecret = ""; var setupAt = 0L
    var email = ""; var emailSince = 0L; var pending = ""; var emailCode = ""; var sentAt = 0L
    var joined = now(); var lastLogin = 0L; var pwChanged = 0L; var lostPhone = false
    val signIns = mutableListOf<SignIn>()
    val cards = mutableListOf<Card>()
    var balance = 0L; val ledger = mutableListOf<Move>()
    val topups = mutableListOf<Item>(); val outs = mutableListOf<Item>()
    val coins = LinkedHashMap<String, Long>(); val coinLedger = mutableListOf<CoinMove>()
    val payouts = mutableListOf<Item>(); val sales = mutableListOf<Item>()
    val aliases = LinkedHashMap<String, Pair<String, String>>()
    val orders = mutableListOf<Item>(); val trades = mutableListOf<Item>()
    var legal: Item? = null; var company = ""
    var token = ""; var tokenAt = 0L; var sentence = ""

    fun book(delta: Long, label: String, order: Int = 0, sale: Int = 0, note: String = "") {
        balance += delta; ledger.add(0, Move(label, delta, balance, now(), order, sale, note))
    }
    fun coinBook(code: String, delta: Long, label: String, ref: Int, order: Boolean = false, trade: Boolean = false) {
        val after = (coins[code] ?: 0L) + delta
        coins[code] = after; coinLedger.add(0, CoinMove(code, label, delta, after, now(), ref, order, trade))
    }
    fun outToday() = outs.filter { day(it.at) == day(now()) && it.state != "bad" }.sumOf { it.long("Toman") }
}

class Sess(val id: String, val ua: String, val ip: String) {
    var user: User? = null
    val csrf = hex(16)
    val began = now(); var seen = now()
    var mobile = ""; var purpose = ""; var code = ""; var codeAt = 0L; var waitTo = 0L; var verified = false
    var nc = ""; var name = ""; var father = ""; var birth = ""; var kyc = ""
    var half: User? = null; var halfAt = 0L; var reset = false
    var flash = ""; var buy: MutableMap<String, String>? = null; var okCancel = false
}

/** One request being answered: its session and the cookies to set. */
class Ctx(val r: Req, var s: Sess) {
    val set = mutableListOf<String>()
    val args = mutableListOf<Int>()
    val u: User get() = s.user!!
    val id get() = args[0]
    fun at(pat: String): Boolean {
        val meth = pat.substringBefore(' '); val ps = pat.substringAfter(' ').trim('/').split('/').filter { it.isNotEmpty() }
        if (meth != r.method || ps.size != r.seg.size) return false
        args.clear()
        for (i in ps.indices) if (ps[i] == "#") args += r.seg[i].toIntOrNull() ?: return false else if (ps[i] != r.seg[i]) return false
        return true
    }
}

class State(@Volatile var delay: Long) {
    val log = mutableListOf<String>()
    var echo = false
    val users = mutableListOf<User>()
    val sessions = LinkedHashMap<String, Sess>()
    val captchas = HashMap<String, Pair<String, Long>>()
    val fails = HashMap<String, MutableList<Long>>()
    val blobs = HashMap<Int, ByteArray>()
    /** What GET /api/app answers (Min, Latest, Closed, Stores...); tests may change it. */
    val app = o("Min" to 1, "Latest" to 10, "LatestName" to "1.0.0", "Stores" to listOf(o("Name" to "فروشگاه برنامه", "Url" to "https://exchange.example/app")),
        "Site" to "https://exchange.example", "Closed" to false, "ClosedText" to "")
    /** When not 0, every request is answered with this status (503: a maintenance message page; else a bare error). */
    @Volatile var down = 0
    /** When set, the next page is sent under this name (one the app may not know). */
    var rename = ""
    /** Selling closed: the sell page's gate is shut. */
    var sellShut = false
    val vouchers = HashMap<String, Pair<String, Long>>()
    private val jobs = mutableListOf<Pair<Long, () -> Unit>>()
    private var seq = 100
    private var walked = now()
    fun next() = ++seq

    val coins = listOf(
        Coin("USDT", "تتر", 2, 58_500, listOf(
            Net(1, "TRC20", "1", "5", "", "^T[1-9A-HJ-NP-Za-km-z]{33}$", "با T شروع می‌شود و ۳۴ نویسه دارد", "آدرس TRC20 با T شروع می‌شود و ۳۴ نویسه دارد."),
            Net(2, "BEP20", "0.5", "5", "", "^0x[0-9a-fA-F]{40}$", "با 0x شروع می‌شود و ۴۲ نویسه دارد", "آدرس BEP20 با 0x شروع می‌شود و ۴۲ نویسه دارد."))),
        Coin("TRX", "ترون", 2, 14_200, listOf(Net(3, "TRC20", "1", "10", "", "^T[1-9A-HJ-NP-Za-km-z]{33}$", "با T شروع می‌شود و ۳۴ نویسه دارد",
            "آدرس TRC20 با T شروع می‌شود و ۳۴ نویسه دارد."))),
        Coin("XRP", "ریپل", 2, 135_000, listOf(Net(4, "XRP", "0.2", "2", "tag", "^r[1-9A-HJ-NP-Za-km-z]{24,34}$", "با r شروع می‌شود",
            "آدرس XRP با r شروع می‌شود و ۲۵ تا ۳۵ نویسه دارد."))),
        Coin("UUSD", "Utopia USD", 2, 57_900, listOf(Net(5, "UUSD", "0", "1", "", "^[0-9A-Fa-f]{64}$", "کلید عمومی ۶۴ نویسه‌ای",
            "کلید عمومی Utopia ۶۴ نویسه از رقم‌ها و حرف‌های a تا f دارد.")), voucher = true),
        Coin("PSV", "Premium Money", 2, 57_000, emptyList(), voucher = true),
    )
    fun coin(code: String) = coins.firstOrNull { it.code.equals(code, true) }

    /** The exchange's own bank accounts for deposits. */
    val accounts = listOf(
        o("ID" to 1, "Bank" to "ملت", "Holder" to "صرافی", "AccountNo" to "4455667788", "Card" to "6104 3377 1122 3344", "CardRaw" to "6104337711223344",
            "IBAN" to "IR12 0120 0000 0000 4455 6677 88", "IBANRaw" to "IR120120000000004455667788", "ForCard" to true),
        o("ID" to 2, "Bank" to "سامان", "Holder" to "صرافی", "AccountNo" to "8499001122", "Card" to "", "CardRaw" to "",
            "IBAN" to "IR45 0560 0000 0000 8499 0011 22", "IBANRaw" to "IR450560000000008499001122", "ForCard" to false))

    fun say(line: String) { log += line; if (echo) println(line) }

    /** Runs [f] after [steps] back-office delays. */
    fun later(steps: Int = 1, f: () -> Unit) { jobs += (now() + delay * steps) to f }

    fun tick() {
        val t = now()
        val due = jobs.filter { it.first <= t }
        jobs.removeAll(due)
        due.forEach { it.second() }
        if (t - walked > 10_000) { walked = t; coins.forEach { it.price = it.price * (1000 + rnd.nextInt(5) - 2) / 1000 } }
        sessions.values.removeIf { it.user == null && t - it.seen > 3_600_000 }
    }

    /** Answers one request; pages get their envelope here, where the session is known. */
    fun handle(r: Req): Pair<Out, List<String>> {
        var gone = false
        val s = sessions[r.cookies["avan_s"] ?: ""]?.takeIf { it.user != null }
            ?: run { gone = r.cookies.containsKey("avan_s"); sessions[r.cookies["avan_g"] ?: ""] }
            ?: Sess(hex(16), r.ua, r.ip).also { sessions[it.id] = it }
        val c = Ctx(r, s)
        if (gone) c.set += "avan_s=; Max-Age=0; Path=/"
        if (s.user == null && r.cookies["avan_g"] != s.id) c.set += "avan_g=${s.id}; Max-Age=86400; Path=/; HttpOnly"
        s.seen = now()
        var out = when {
            down == 503 -> message("در حال به‌روزرسانی", "چند دقیقهٔ دیگر دوباره سر بزنید.", 503)
            down != 0 -> Raw("text/plain", "down".toByteArray(), down)
            r.method == "POST" && r.f("csrf") != s.csrf -> Js(o("error" to "نشست شما کهنه شده است. صفحه را دوباره باز کنید."), 403)
            else -> route(c)
        }
        if (out is Pg && rename.isNotEmpty()) out = Pg(rename, out.view, out.error, out.status, out.notice, out.title).also { rename = "" }
        if (out is Pg) out = Js(envelope(c, out), out.status)
        return out to c.set
    }

    private fun envelope(c: Ctx, p: Pg): J {
        val notice = p.notice.ifEmpty { if (c.r.method == "GET") c.s.flash.also { c.s.flash = "" } else "" }
        return o("page" to p.name, "status" to p.status, "title" to p.title, "error" to p.error, "notice" to notice,
            "errors" to o(), "view" to p.view, "me" to c.s.user?.let { me(it) }, "csrf" to c.s.csrf).also { if (p.error.isNotEmpty()) it["ok"] = false }
    }

    fun message(title: String, text: String, status: Int = 404) = Pg("message", o("Heading" to title, "Text" to text), status = status, title = title)

    private fun route(c: Ctx): Out {
        val r = c.r
        if (r.path.startsWith("/panel") && c.s.user == null && !(r.path == "/panel/kyc" && c.s.verified)) return Go("/login")
        return auth(c) ?: security(c) ?: money(c) ?: assets(c)
            ?: if (r.path.startsWith("/panel")) message("پیدا نشد", "این صفحه پیدا نشد.") else Js(o("error" to "پیدا نشد"), 404)
    }

    /** Hands a session to [u]: a fresh avan_s, the anonymous one dropped, and a sign-in row. */
    fun signIn(c: Ctx, u: User, text: String) {
        sessions.remove(c.s.id)
        val n = Sess(hex(16), c.r.ua, c.r.ip).also { it.user = u; sessions[it.id] = it }
        c.set += "avan_g=; Max-Age=0; Path=/"
        c.set += "avan_s=${n.id}; Max-Age=2592000; Path=/; HttpOnly"
        c.s = n
        u.lastLogin = now()
        u.signIns.add(0, SignIn(true, text, now(), c.r.ua, c.r.ip, n.id))
        say("sign-in ${u.mobile}: $text")
    }

    fun sessionsOf(u: User) = sessions.values.filter { it.user === u }
    fun dropOthers(c: Ctx) = sessions.values.removeIf { it.user === c.s.user && it !== c.s }

    fun me(u: User): J {
        val shown = u.company.ifEmpty { u.name }
        val ok = u.cards.count { it.status == "verified" }
        val idText = when { u.full == "verified" -> "تأیید کامل"; u.kyc == "verified" -> "تأیید پایه"; u.kyc == "review" || u.full in setOf("checking", "review") -> "در حال بررسی"; else -> "احراز نشده" }
        val idClass = when { u.kyc == "review" || u.full in setOf("checking", "review") -> "wait"; u.kyc == "verified" -> "ok"; u.kyc == "rejected" -> "bad"; else -> "off" }
        val coins = u.coins.filter { it.value > 0 }.map { (k, v) -> coin(k)!!.let { c -> o("Name" to k, "Amount" to plain(v, c.dec), "Toman" to tm(v * c.sell / pow(c.dec))) } }
        return o("Name" to shown, "name" to shown, "Company" to u.company, "company" to u.company, "Person" to (if (u.company.isEmpty()) "" else u.name),
            "person" to (if (u.company.isEmpty()) "" else u.name), "Level" to u.level, "level" to u.level, "IDText" to idText, "identity_text" to idText,
            "IDClass" to idClass, "identity" to idClass, "CardClass" to (if (ok > 0) "ok" else "off"), "card" to (if (ok > 0) "ok" else "off"),
            "card_text" to "$ok کارت", "Wallet" to true, "wallet" to true, "WalletToman" to tm(u.balance), "wallet_toman" to tm(u.balance),
            "coins" to (u.coins.isNotEmpty()), "Coins" to coins, "trade" to true, "sell" to true, "mobile" to u.mobile, "Default" to "کیف پول تومانی",
            "Invite" to "https://exchange.example/i/${u.id}")
    }

    fun pow(dec: Int): Long { var p = 1L; repeat(dec) { p *= 10 }; return p }
    fun worth(code: String, units: Long): Long = coin(code)!!.let { units * it.price / pow(it.dec) }
}
