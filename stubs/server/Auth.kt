// A stand-in for the exchange's web service, for runs and tests: captcha, sign-up, log-in with two
// steps, forgot password, and the security and account pages (two-step, email, password, devices).
package stubs.server

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** TOTP as authenticators compute it: RFC 6238, SHA1, 6 digits, 30 s, Base32 secrets. */
object Otp {
    private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
    fun secret(): String {
        val b = ByteArray(20).also { rnd.nextBytes(it) }
        val bits = b.joinToString("") { (it.toInt() and 0xFF).toString(2).padStart(8, '0') }
        return bits.chunked(5).joinToString("") { B32[it.padEnd(5, '0').toInt(2)].toString() }
    }
    private fun key(secret: String): ByteArray {
        val bits = secret.uppercase().filter { it in B32 }.map { B32.indexOf(it).toString(2).padStart(5, '0') }.joinToString("")
        return bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray()
    }
    fun code(secret: String, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key(secret), "HmacSHA1")) }
        val h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array())
        val o = h[19].toInt() and 15
        val v = ((h[o].toInt() and 0x7F) shl 24) or ((h[o + 1].toInt() and 0xFF) shl 16) or ((h[o + 2].toInt() and 0xFF) shl 8) or (h[o + 3].toInt() and 0xFF)
        return "%06d".format(v % 1_000_000)
    }
    /** The counter [typed] matches within one step, above [last]; -1 if none. */
    fun check(secret: String, typed: String, last: Long): Long {
        val t = now() / 30_000
        return (t - 1..t + 1).firstOrNull { it > last && code(secret, it) == typed } ?: -1
    }
}

private const val RECOVERY = "0123456789ABCDEFGHJKMNPQRSTVWXYZ"
fun recoveryOf(typed: String) = typed.uppercase().filter { !it.isWhitespace() && it != '-' && it != '\u200C' }
    .map { when (it) { 'I', 'L' -> '1'; 'O' -> '0'; else -> it } }.joinToString("")
fun mobileOf(typed: String): String = typed.filter { it.isDigit() }.map { if (it in '۰'..'۹') '0' + (it - '۰') else it }.joinToString("")

fun pwError(pw: String, again: String, mobile: String): String? = when {
    pw.codePointCount(0, pw.length) !in 8..128 -> "رمز عبور باید دست‌کم ۸ نویسه باشد."
    !(pw.any { it.isLetter() } && pw.any { it.isDigit() }) -> "رمز عبور باید هم حرف و هم رقم داشته باشد."
    mobile.length > 1 && pw.contains(mobile.substring(1)) -> "رمز عبور نباید شمارهٔ موبایل شما را داشته باشد."
    pw != again -> "تکرار رمز عبور با خود آن یکی نیست."
    else -> null
}

/** The second factor: a code from the authenticator, or one recovery code (used up). */
fun State.second(u: User, typed: String): Boolean {
    val c = Otp.check(u.totp, typed.filter { it.isDigit() }, u.lastCounter)
    if (typed.length == 6 && c >= 0) { u.lastCounter = c; return true }
    return u.recovery.remove(sha(recoveryOf(typed)))
}

fun State.captchaOk(salt: String, answer: String): Boolean {
    val (want, until) = captchas.remove(salt) ?: return false
    return until > now() && sha(salt + answer) == want
}

/**
 * No SMS is sent here: the code only goes to the log through say, while a live sign-up or reset
 * texts it to the phone.
 */
fun State.sendCode(c: Ctx, mobile: String, purpose: String) {
    val s = c.s
    s.mobile = mobile; s.purpose = purpose; s.code = digits(6); s.codeAt = now(); s.waitTo = now() + 90_000; s.verified = false
    say("sms to $mobile: ${if (purpose == "signup") "signup" else "reset"} code ${s.code}")
}

private fun State.verifyPage(c: Ctx, base: String, error: String = "") =
    Pg("verify", o("Base" to base, "Mobile" to c.s.mobile, "Wait" to maxOf(0L, (c.s.waitTo - now()) / 1000)), error)

private fun loginCode(c: Ctx, error: String = "", status: Int = 200, recovery: Boolean = false) =
    Pg("login_code", o("Mobile" to c.s.mobile, "Recovery" to recovery, "Reset" to c.s.reset), error, status)

fun State.auth(c: Ctx): Out? {
    val r = c.r; val s = c.s
    val base = "/" + r.seg.firstOrNull().orEmpty()
    return when {
        c.at("GET /api/captcha") -> {
            val salt = hex(8); val n = rnd.nextInt(20_001)
            captchas[salt] = sha(salt + n) to now() + 300_000
            Js(o("salt" to salt, "challenge" to sha(salt + n), "max" to 20_000))
        }
        c.at("GET /api/app") -> Js(app)
        c.at("GET /terms") || c.at("GET /support") || c.at("GET /contact.html") ->
            Raw("text/html; charset=utf-8", "<html><body><p>${r.path}</p></body></html>".toByteArray())
        c.at("GET /") -> if (s.user != null) Go("/panel") else Pg("enter", o("Mobile" to s.mobile))
        c.at("POST /") || c.at("POST /forgot") -> {
            val m = mobileOf(r.f("Mobile", "mobile"))
            val page = if (base == "/") "enter" else "forgot"
            val known = users.firstOrNull { it.mobile == m }
            when {
                !Regex("^09[0-9]{9}$").matches(m) -> Pg(page, o("Mobile" to m), "شمارهٔ موبایل را درست وارد کنید.")
                !captchaOk(r.f("Captcha"), r.f("Answer")) -> Pg(page, o("Mobile" to m), "تأیید ربات ناموفق بود؛ دوباره تلاش کنید.")
                base == "/" && known != null -> { s.mobile = m; s.purpose = "login"; Pg("login", o("Mobile" to m, "Next" to "")) }
                base == "/forgot" && known == null -> Pg("forgot", o("Mobile" to m, "ShowSignup" to true), "این شماره حسابی ندارد.")
                else -> { sendCode(c, m, if (base == "/") "signup" else "forgot"); Go(if (base == "/") "/signup/verify" else "/forgot/verify") }
            }
        }
        c.at("GET /login") -> if (s.user != null) Go("/panel") else if (s.mobile.isNotEmpty() && users.any { it.mobile == s.mobile })
            Pg("login", o("Mobile" to s.mobile, "Next" to "")) else Pg("enter", o("Mobile" to s.mobile))
        c.at("POST /login") -> {
            val m = mobileOf(r.f("Mobile")).ifEmpty { s.mobile }
            val u = users.firstOrNull { it.mobile == m }
            val tried = fails.getOrPut(m) { mutableListOf() }.apply { removeIf { now() - it > 600_000 } }
            when {
                tried.size >= 5 -> Js(o("error" to "چند بار رمز اشتباه وارد شد. چند دقیقه بعد دوباره تلاش کنید."), 429, ((tried[0] + 600_000 - now()) / 1000).toInt() + 1)
                u == null || u.pw != sha(r.f("Password")) -> {
                    tried += now()
                    u?.signIns?.add(0, SignIn(false, "رمز اشتباه", now(), r.ua, r.ip, ""))
                    Pg("login", o("Mobile" to m, "Next" to ""), "شماره یا رمز عبور درست نیست.")
                }
                u.totp.isNotEmpty() -> { s.mobile = m; s.half = u; s.halfAt = now(); s.reset = false; loginCode(c) }
                else -> { signIn(c, u, "ورود موفق با رمز"); Go(r.f("next").takeIf { it.startsWith("/panel") } ?: "/panel") }
            }
        }
        c.at("POST /login/code") || c.at("POST /login/recovery") -> {
            val u = s.half
            val rec = r.path.endsWith("recovery")
            when {
                u == null || now() - s.halfAt > 300_000 -> loginCode(c, "مهلت این مرحله تمام شد؛ دوباره وارد شوید.", recovery = rec)
                rec && u.recovery.remove(sha(recoveryOf(r.f("Code")))) -> {
                    s.half = null; u.lostPhone = true; signIn(c, u, "ورود موفق با رمز و کد بازیابی")
                    c.s.flash = "با یک کد بازیابی وارد شدید؛ ${u.recovery.size} کد دیگر مانده است."; Go("/panel")
                }
                !rec && Otp.check(u.totp, r.f("Code"), u.lastCounter).also { if (it >= 0) u.lastCounter = it } >= 0 -> {
                    s.half = null; signIn(c, u, "ورود موفق با رمز و کد"); Go("/panel")
                }
                else -> { u.signIns.add(0, SignIn(false, "کد دومرحله‌ای اشتباه", now(), r.ua, r.ip, "")); loginCode(c, "کد درست نیست.", 401, rec) }
            }
        }
        c.at("GET /signup/verify") || c.at("GET /forgot/verify") ->
            if (s.mobile.isEmpty() || "/" + s.purpose != base) Go("/login") else verifyPage(c, base)
        r.method == "POST" && (base == "/signup" || base == "/forgot") && r.seg.size == 2 && r.seg[1] in setOf("code", "verify", "again", "resend") -> when {
            s.mobile.isEmpty() || "/" + s.purpose != base -> Go("/login")
            r.seg[1] == "again" || r.seg[1] == "resend" -> when {
                s.waitTo > now() -> Js(o("error" to "کمی صبر کنید و بعد کد تازه بخواهید."), 429, ((s.waitTo - now()) / 1000).toInt() + 1)
                r.seg[1] == "resend" && !captchaOk(r.f("cap_salt"), r.f("cap_n")) -> verifyPage(c, base, "تأیید ربات ناموفق بود؛ دوباره تلاش کنید.")
                else -> { sendCode(c, s.mobile, s.purpose); verifyPage(c, base) }
            }
            now() - s.codeAt > 120_000 -> verifyPage(c, base, "این کد منقضی شده است؛ کد تازه بگیرید.")
            r.f("Code", "code") != s.code -> verifyPage(c, base, "کد درست نیست.")
            else -> { s.verified = true; s.code = ""; Go(if (base == "/signup") "/signup" else "/forgot/password") }
        }
        c.at("GET /signup") -> if (!s.verified || s.purpose != "signup") Go("/login") else Pg("kyc", kycView(c, null))
        c.at("POST /signup") -> kycPost(c)
        c.at("GET /signup/password") -> if (!s.verified || s.kyc.isEmpty()) Go("/login")
            else Pg("gate_password", o("StepOf" to "3 از 3", "Mobile" to s.mobile, "Warn" to (if (s.kyc == "review") "نتیجهٔ استعلام هویت شما به‌زودی اعلام می‌شود." else "")))
        c.at("POST /signup/password") -> {
            val view = o("StepOf" to "3 از 3", "Mobile" to s.mobile, "Warn" to "")
            val bad = pwError(r.f("Password"), r.f("Again"), s.mobile)
            when {
                !s.verified || s.kyc.isEmpty() || users.any { it.mobile == s.mobile } -> Go("/login")
                bad != null -> Pg("gate_password", view, bad)
                else -> {
                    val u = User(next(), s.mobile, sha(r.f("Password"))).apply {
                        nc = s.nc; name = s.name; father = s.father; birth = s.birth; kyc = s.kyc; kycAt = now(); pwChanged = now()
                        if (kyc == "verified") full = "none"
                    }
                    users += u
                    if (u.kyc == "review") later(2) { u.kyc = "verified"; u.full = "none"; say("kyc ${u.mobile}: verified") }
                    sessions.values.removeIf { it.user == null && it.mobile == u.mobile && it !== s }
                    signIn(c, u, "ساخت حساب"); Go("/panel")
                }
            }
        }
        c.at("GET /forgot") -> Pg("forgot", o("Mobile" to s.mobile, "ShowSignup" to false))
        c.at("GET /forgot/password") -> if (!s.verified || s.purpose != "forgot") Go("/login") else Pg("password", o("Base" to "/forgot", "Mobile" to s.mobile))
        c.at("POST /forgot/password") -> {
            val u = users.firstOrNull { it.mobile == s.mobile }
            val bad = pwError(r.f("Password"), r.f("Again"), s.mobile)
            when {
                !s.verified || s.purpose != "forgot" || u == null -> Go("/login")
                bad != null -> Pg("password", o("Base" to "/forgot", "Mobile" to s.mobile), bad)
                else -> {
                    u.pw = sha(r.f("Password")); u.pwChanged = now(); s.verified = false
                    sessions.values.removeIf { it.user === u }
                    say("password reset ${u.mobile}")
                    if (u.totp.isNotEmpty()) { s.half = u; s.halfAt = now(); s.reset = true; loginCode(c) }
                    else { signIn(c, u, "ورود پس از تغییر رمز"); c.s.flash = "رمز عبور تازه ثبت شد."; Go("/panel") }
                }
            }
        }
        c.at("POST /logout") -> { sessions.remove(s.id); c.set += "avan_s=; Max-Age=0; Path=/"; Go("/login") }
        else -> null
    }
}

// ── security and account ──

private fun signRow(x: SignIn, c: Ctx) = o("Text" to x.text, "" to x.ok, "OK" to x.ok, "At" to at(x.at), "Device" to x.device, "IP" to x.ip, "Here" to (x.sess == c.s.id))

fun State.secView(c: Ctx, vararg extra: Pair<String, Any?>): J {
    val u = c.u
    val on = u.totp.isNotEmpty()
    val rows = u.signIns.map { signRow(it, c) }
    return o("TwoStep" to o("" to on, "On" to on, "Since" to at(u.totpSince), "OffBy" to u.offBy, "OffAt" to at(u.offAt), "CodesLeft" to u.recovery.size),
        "Email" to o("Address" to u.email, "Pending" to u.pending, "Open" to true, "Failed" to false,
            "Expired" to (u.pending.isNotEmpty() && now() - u.sentAt > 600_000), "SentAt" to (if (u.sentAt > 0) hm(u.sentAt) else ""), "Since" to at(u.emailSince)),
        "LostPhone" to u.lostPhone, "SignIns" to rows.take(5), "SignInsMore" to (rows.size > 5), "Rows" to rows.take(30),
        "History" to rows.take(10), "Pages" to maxOf(1, (rows.size + 9) / 10), "Prev" to (if (rows.size > 10) "/panel/security/history?page=2" else ""),
        "Devices" to sessionsOf(u).map { d -> o("" to d.id, "ID" to d.id, "Text" to d.ua.substringBefore(' ').ifEmpty { "دستگاه" }, "Device" to d.ua,
            "IP" to d.ip, "Began" to at(d.began), "Here" to (d === c.s)) },
        "Open" to "", "TwoStepError" to "", "EmailError" to "", "EmailTyped" to "", "PwError" to "", "DevError" to "").apply { putAll(extra) }
}

private fun codes(u: User): Pg {
    val list = (1..10).map { (1..10).map { RECOVERY[rnd.nextInt(32)] }.joinToString("") }
    u.recovery = list.map { sha(it) }.toMutableList()
    val shown = list.map { it.substring(0, 5) + "-" + it.substring(5) }
    val all = shown.joinToString("\n")
    return Pg("twostep_codes", o("Codes" to shown, "All" to all, "Download" to "data:text/plain;base64," + Base64.getEncoder().encodeToString(all.toByteArray())))
}

fun State.security(c: Ctx): Out? {
    val r = c.r
    if (!r.path.startsWith("/panel/security") && !r.path.startsWith("/panel/password") && !r.path.startsWith("/panel/account")) return null
    val u = c.u
    val lock = r.q("lock")
    val act = when {
        r.method != "POST" -> ""
        r.seg.size == 2 && r.seg[1] == "password" -> "password"
        r.seg.size > 2 -> r.seg.drop(2).joinToString("/")
        lock == "2fa" -> "2fa:" + r.f("Phase").lowercase()
        lock == "email" -> "email:" + r.f("Action").lowercase()
        else -> lock
    }
    val pin = r.f("Pin", "password").takeIf { act != "password" && act != "email" } ?: r.f("Old", "current", "Pin", "password")
    val code = r.f("Code", "code")
    val pinOk = u.pw == sha(pin)
    val on = u.totp.isNotEmpty()
    fun sec(vararg x: Pair<String, Any?>, error: String = "") = Pg("security", secView(c, *x), error)
    fun done(to: String, note: String): Out { c.s.flash = note; return Go(to) }
    return when (act) {
        "" -> when {
            c.at("GET /panel/account") -> Pg("account", o(
                "Me" to o("Name" to u.name, "Company" to u.company, "Person" to (if (u.company.isEmpty()) "" else u.name), "Level" to u.level, "IDText" to me(u)["IDText"]),
                "Sec" to o("TwoStep" to o("" to on, "On" to on), "Email" to u.email), "User" to o("Mobile" to u.mobile),
                "Joined" to at(u.joined), "LastLogin" to at(u.lastLogin), "PwChanged" to at(u.pwChanged), "LegalCard" to (u.full == "verified"),
                "Legal" to u.legal?.let { o("Status" to it.state, "StatusText" to legalText(it.state), "Name" to it["Name"]) }))
            c.at("GET /panel/security/history") -> {
                val pages = maxOf(1, (u.signIns.size + 9) / 10)
                val p = (r.q("page").toIntOrNull() ?: 1).coerceIn(1, pages)
                // Page 1 holds the newest rows: Prev leads to the older page, Next to the newer one.
                Pg("security_history", o("History" to u.signIns.drop((p - 1) * 10).take(10).map { signRow(it, c) }, "Page" to p, "Pages" to pages,
                    "Prev" to (if (p < pages) "/panel/security/history?page=${p + 1}" else ""), "Next" to (if (p > 1) "/panel/security/history?page=${p - 1}" else "")))
            }
            c.at("GET /panel/security") -> {
                if (lock == "email" && u.pending.isNotEmpty() && now() - u.sentAt > 600_000) mail(u)
                sec()
            }
            else -> null
        }
        "2fa:setup", "2fa/start" -> when {
            on -> sec(error = "ورود دومرحله‌ای روشن است.")
            !pinOk -> sec("TwoStepError" to "رمز عبور درست نیست.", error = "رمز عبور درست نیست.")
            else -> { u.setupSecret = Otp.secret(); u.setupAt = now(); Pg("twostep_setup", o("Secret" to u.setupSecret.chunked(4).joinToString(" "), "Minutes" to 10)) }
        }
        "2fa:confirm", "2fa" -> when {
            u.setupSecret.isEmpty() || now() - u.setupAt > 600_000 -> sec(error = "مهلت راه‌اندازی تمام شد؛ دوباره شروع کنید.")
            Otp.check(u.setupSecret, code, -1).also { u.lastCounter = it } < 0 -> Pg("twostep_setup", o("Secret" to u.setupSecret.chunked(4).joinToString(" "), "Minutes" to 10), "کد درست نیست.")
            else -> {
                u.totp = u.setupSecret; u.setupSecret = ""; u.totpSince = now(); u.offBy = ""; u.offAt = 0; u.lostPhone = false
                dropOthers(c); say("2fa on ${u.mobile}"); codes(u)
            }
        }
        "2fa:rebuild", "2fa/codes" -> if (!on || !pinOk || !second(u, code)) sec("Open" to "codes", "TwoStepError" to "رمز یا کد درست نیست.", error = "رمز یا کد درست نیست.") else codes(u)
        "2fa:off", "2fa/off" -> if (!on || !pinOk || !second(u, code)) sec("Open" to "off", "TwoStepError" to "رمز یا کد درست نیست.", error = "رمز یا کد درست نیست.")
            else { u.totp = ""; u.recovery.clear(); u.offAt = now(); u.lostPhone = false; done("/panel/security?lock=2fa", "ورود دومرحله‌ای خاموش شد.") }
        "email:add", "email" -> {
            val mail = r.f("Email", "email")
            val err = when {
                !Regex("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$").matches(mail) -> "نشانی ایمیل درست نیست."
                u.email.isNotEmpty() && !pinOk -> "رمز عبور درست نیست."
                u.email.isNotEmpty() && on && !second(u, code) -> "کد ورود دومرحله‌ای درست نیست."
                else -> null
            }
            if (err != null) sec("Open" to "email", "EmailError" to err, "EmailTyped" to mail, error = err)
            else { u.pending = mail; mail(u); Go("/panel/security?lock=email") }
        }
        "email:confirm", "email/verify" -> when {
            u.pending.isEmpty() -> Go("/panel/security?lock=email")
            now() - u.sentAt > 600_000 || code != u.emailCode -> sec("EmailError" to "کد درست نیست.", error = "کد درست نیست.")
            else -> { u.email = u.pending; u.pending = ""; u.emailSince = now(); done("/panel/security?lock=email", "ایمیل شما ثبت شد.") }
        }
        "email:resend", "email/resend" -> { if (u.pending.isNotEmpty()) mail(u); Go("/panel/security?lock=email") }
        "email:off", "email/remove" -> if (!pinOk || (on && !second(u, code))) sec("Open" to "email-off", "EmailError" to "رمز یا کد درست نیست.", error = "رمز یا کد درست نیست.")
            else { u.email = ""; u.pending = ""; u.emailSince = 0; done("/panel/security?lock=email", "ایمیل برداشته شد.") }
        "password" -> {
            val pw = r.f("Pin", "password"); val again = r.f("Pin2", "confirm")
            val err = when {
                u.pw != sha(r.f("Old", "current")) -> "رمز فعلی درست نیست."
                on && !second(u, code) -> "کد ورود دومرحله‌ای درست نیست."
                else -> pwError(pw, again, u.mobile)
            }
            // The password page shows PwError under its heading: the error is said there alone.
            if (err != null) sec("PwError" to err)
            else { u.pw = sha(pw); u.pwChanged = now(); dropOthers(c); rotate(c); done("/panel/security?lock=password&ok=1", "رمز عبور تغییر کرد.") }
        }
        "devices", "devices/out" -> {
            val all = r.f("Action") == "close-all" || r.f("all") == "1"
            val id = r.f("Device", "id")
            when {
                all -> { dropOthers(c); Go("/panel/security?lock=devices") }
                id == c.s.id || sessionsOf(u).none { it.id == id } -> sec("DevError" to "این دستگاه پیدا نشد.", error = "این دستگاه پیدا نشد.")
                else -> { sessions.remove(id); Go("/panel/security?lock=devices") }
            }
        }
        else -> null
    }
}

/**
 * No email leaves this stub: the six-digit code is only logged through say, while a live service
 * mails it to the pending address.
 */
private fun State.mail(u: User) { u.emailCode = digits(6); u.sentAt = now(); say("mail to ${u.pending}: email code ${u.emailCode}") }

/** A new avan_s for the same signed-in user, as after a password change. */
private fun State.rotate(c: Ctx) {
    val old = c.s
    sessions.remove(old.id)
    val n = Sess(hex(16), old.ua, old.ip).also { it.user = old.user; sessions[it.id] = it }
    c.set += "avan_s=${n.id}; Max-Age=2592000; Path=/; HttpOnly"
    c.s = n
}

fun legalText(state: String) = mapOf("review" to "در حال بررسی", "approved" to "تأیید شده", "rejected" to "رد شده")[state] ?: ""
