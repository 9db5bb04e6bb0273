/*
 * Sends HTTP requests to paths under `base` with HttpURLConnection. Each request carries cookies
 * from the shared Cookies store, and the store is saved through `saved` after every response. The
 * public calls build a form-urlencoded or multipart body, add the current csrf token if the caller
 * left it out, and pass everything to send. send turns status codes, redirects and exceptions into
 * Reply values. Script calls get a JSON-oriented mapping, while plain calls go through
 * Reply.parse, whose callback can refresh csrf. Non-script POSTs under /panel/ are guarded: any
 * outcome that cannot be confirmed is reported as possibly applied.
 */
package com.calnetec.app.core

import java.io.ByteArrayOutputStream
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.math.min
import org.json.JSONObject

/**
 * The three timeouts are in milliseconds; uploadMs replaces readMs as the read timeout only for
 * multipart sends.
 */
class Api(
    val base: String,
    private val agent: String,
    private val build: Int,
    private val cookies: Cookies,
    private val saved: (String) -> Unit,
    private val connectMs: Int = 15_000,
    private val readMs: Int = 30_000,
    private val uploadMs: Int = 120_000,
) {

    /**
     * Volatile because the parse callback in send and forget write it while body builders read it;
     * it stays empty until a response supplies a token.
     */
    @Volatile
    var csrf: String = ""
        private set
    /**
     * Only checks that a cookie named avan_s is stored; the server is not asked.
     */
    val signedIn: Boolean get() = cookies.has("avan_s")

    class Part(val field: String, val name: String, val type: String, val bytes: ByteArray)

    fun get(path: String): Reply = send("GET", path)
    /**
     * Uses the script mapping, so a redirect comes back as a Told carrying the target under "next"
     * instead of a Go.
     */
    fun ask(path: String): Reply = send("GET", path, script = true)

    fun post(path: String, form: Map<String, String>): Reply =
        send("POST", path, plain(form), "application/x-www-form-urlencoded")

    fun upload(
        path: String,
        form: Map<String, String>,
        files: List<Part>,
        progress: (pct: Int) -> Unit = {},
    ): Reply {
        val (body, type) = multipart(form, files)
        return send("POST", path, body, type, progress, uploadMs)
    }

    /**
     * Without files this sends an urlencoded body under the default read timeout; with files it
     * sends multipart under uploadMs, both with the script mapping.
     */
    fun tell(
        path: String,
        form: Map<String, String>,
        files: List<Part> = emptyList(),
        progress: (pct: Int) -> Unit = {},
    ): Reply =
        if (files.isEmpty()) send("POST", path, plain(form), "application/x-www-form-urlencoded", script = true)
        else multipart(form, files).let { (b, t) -> send("POST", path, b, t, progress, uploadMs, script = true) }

    /**
     * Anything other than a Reply.Other, a malformed document or a negative answer from Pow.solve
     * yields null; otherwise the salt is returned with the answer as text.
     */
    fun captcha(): Pair<String, String>? {
        val got = get("/api/captcha")
        if (got !is Reply.Other) return null
        return try {
            val doc = JSONObject(String(got.body))
            val salt = doc.getString("salt")
            val ans = Pow.solve(salt, doc.getString("challenge"), doc.getInt("max"))
            if (ans < 0) null else salt to ans.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The emptied store is persisted at once, and the cleared csrf means later bodies carry an
     * empty token until a response sets one.
     */
    fun forget() {
        cookies.clear()
        saved(cookies.text())
        csrf = ""
    }

    fun cookiePairs(): List<Pair<String, String>> = cookies.pairs()

    /**
     * Splits on ';' and cuts at the first '=', so "t=a=b" keeps t as "a=b", while "=2" (cut 0) and
     * "y" (no '=') are skipped.
     */
    fun cookiesBack(header: String) {
        for (chunk in header.split(';')) {
            val kv = chunk.trim()
            val cut = kv.indexOf('=')
            if (cut > 0) cookies.keep(kv.substring(0, cut), kv.substring(cut + 1))
        }
        saved(cookies.text())
    }

    private fun plain(form: Map<String, String>): ByteArray {
        val sb = StringBuilder()
        // A csrf supplied by the caller wins; the copy keeps the caller's order and appends the
        // stored token last.
        val all = LinkedHashMap(form).also { if (!it.containsKey("csrf")) it["csrf"] = csrf }
        for ((k, v) in all) {
            if (sb.isNotEmpty()) sb.append('&')
            sb.append(URLEncoder.encode(k, "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"))
        }
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    private fun multipart(form: Map<String, String>, files: List<Part>): Pair<ByteArray, String> {
        // The boundary is the nanoTime in hex; the parts are not scanned for it.
        val fence = "----avan" + java.lang.Long.toHexString(System.nanoTime())
        val out = ByteArrayOutputStream()
        val all = LinkedHashMap(form).also { if (!it.containsKey("csrf")) it["csrf"] = csrf }
        fun add(s: String) = out.write(s.toByteArray(Charsets.UTF_8))
        for ((k, v) in all) {
            add("--$fence\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n")
            out.write(v.toByteArray(Charsets.UTF_8))
            add("\r\n")
        }
        for (p in files) {
            // Field names and file names are inserted as given, without escaping quotes.
            add("--$fence\r\nContent-Disposition: form-data; name=\"${p.field}\"; filename=\"${p.name}\"\r\n")
            add("Content-Type: ${p.type}\r\n\r\n")
            out.write(p.bytes)
            add("\r\n")
        }
        add("--$fence--\r\n")
        return out.toByteArray() to "multipart/form-data; boundary=$fence"
    }

    private fun send(
        method: String,
        path: String,
        body: ByteArray? = null,
        type: String? = null,
        progress: (pct: Int) -> Unit = {},
        readTimeout: Int = readMs,
        script: Boolean = false,
    ): Reply {
        // Only paths with a single leading slash pass, so "x" or "//x" returns Fail(0) without
        // opening a connection.
        if (!(path.startsWith("/") && !path.startsWith("//"))) {
            return Reply.Fail(0, "پاسخ سرور خوانده نشد. چند لحظه بعد دوباره تلاش کنید.")
        }
        // Panel form posts must not be repeated blindly: an unclear outcome is reported as such.
        val guard = body != null && path.startsWith("/panel/") && !script
        // Set only after the whole body was written; failure uses it to judge whether the server
        // may have received the request.
        var out = false
        var con: HttpURLConnection? = null
        return try {
            con = URL(base + path).openConnection() as HttpURLConnection
            con.requestMethod = method
            // Redirects are handled below, so a redirect's Location and its Set-Cookie headers are
            // seen here.
            con.instanceFollowRedirects = false
            con.connectTimeout = connectMs
            con.readTimeout = readTimeout
            con.useCaches = false
            con.setRequestProperty("X-Avan-App", "android/$build")
            con.setRequestProperty("User-Agent", agent)
            con.setRequestProperty("Accept", "application/json")
            con.setRequestProperty("Accept-Language", "fa")
            val pairs = cookies.header()
            if (pairs.isNotEmpty()) con.setRequestProperty("Cookie", pairs)
            if (body != null) {
                con.setRequestProperty("Origin", base)
                con.setRequestProperty("Content-Type", type)
                con.doOutput = true
                // Fixed-length mode streams the body instead of buffering it, and
                // HttpURLConnection then will not resend it by itself; a response that needs a
                // resend raises HttpRetryException.
                if (guard || script || body.size > 65536) con.setFixedLengthStreamingMode(body.size)
                con.outputStream.use { os ->
                    var sent = 0
                    while (sent < body.size) {
                        // Writes 16 KiB chunks and reports progress after each; a 40000-byte body
                        // reports 40, 81, then 100.
                        val part = min(16_384, body.size - sent)
                        os.write(body, sent, part)
                        sent += part
                        progress(((sent.toLong() * 100) / body.size).toInt())
                    }
                }
                out = true
            }
            val code = con.responseCode
            // Cookies are taken from every response, including redirects and errors, and saved
            // before the body is read.
            con.headerFields?.forEach { (name, vals) ->
                if (name != null && name.equals("Set-Cookie", ignoreCase = true)) vals.forEach { cookies.take(it) }
            }
            saved(cookies.text())
            val stream = if (code < 400) con.inputStream else con.errorStream
            // errorStream can be null, which gives an empty body.
            val text = stream?.use { it.readBytes() } ?: ByteArray(0)
            if (script) {
                return when {
                    // A missing Location gives an empty "next"; a target that starts with base is
                    // reduced to its path.
                    code in 300..399 -> {
                        var goto = con.getHeaderField("Location").orEmpty()
                        if (goto.startsWith(base)) goto = goto.substring(base.length)
                        Reply.Told(200, JSONObject().put("next", goto))
                    }
                    else -> {
                        val rep = Reply.told(code, text)
                        // When Reply.told yields nothing, 401 becomes an empty Told, 5xx a SERVER
                        // failure and anything else an ODD one.
                        when {
                            rep != null -> rep
                            code == 401 -> Reply.Told(401, JSONObject())
                            else -> Reply.Fail(
                                code,
                                if (code >= 500) "مشکلی در سرور پیش آمد. چند لحظه بعد دوباره تلاش کنید."
                                else "پاسخ سرور خوانده نشد. چند لحظه بعد دوباره تلاش کنید.",
                                true,
                                why = if (code >= 500) Reply.Why.SERVER else Reply.Why.ODD,
                            )
                        }
                    }
                }
            }
            if (code in 300..399) {
                // For a guarded request, the third argument passes the guard flag along with a
                // redirect that has no Location.
                var goto = con.getHeaderField("Location") ?: return Reply.Fail(
                    code,
                    "پاسخ سرور خوانده نشد. چند لحظه بعد دوباره تلاش کنید.",
                    guard,
                )
                if (goto.startsWith(base)) goto = goto.substring(base.length)
                return Reply.Go(goto)
            }
            val result = Reply.parse(code, con.contentType.orEmpty(), text) { csrf = it }
            // The outcome counts as known for a Go, a Page (unless a "message" page came with
            // 5xx), or a sub-500 Fail marked REFUSED or MANY; anything else becomes the
            // unclear-outcome failure.
            if (guard) {
                val verified = result is Reply.Go ||
                    (result is Reply.Page && (code < 500 || result.name != "message")) ||
                    (result is Reply.Fail && code < 500 && (result.why == Reply.Why.REFUSED || result.why == Reply.Why.MANY))
                if (!verified) {
                    return Reply.Fail(
                        code,
                        "معلوم نیست درخواست شما ثبت شد یا نه. برای اینکه دو بار ثبت نشود، اول وضعیت آن را ببینید.",
                        true,
                        why = if (code >= 500) Reply.Why.SERVER else Reply.Why.ODD,
                    )
                }
            }
            // Runs after the guard check, so a guarded 429 is reworded only if it passed
            // verification.
            if (result is Reply.Fail && code == 429) {
                Reply.Fail(code, result.message, why = Reply.Why.MANY, wait = waitOf(con.getHeaderField("Retry-After")))
            } else result
        } catch (e: Exception) {
            failure(e, guard, out, body, script)
        } finally {
            con?.disconnect()
        }
    }

    /**
     * The order matters: a timeout is SLOW even after the body was sent, a sent body is otherwise
     * DROPPED, and message text is inspected only for bodyless, non-SSL errors.
     */
    private fun failure(e: Exception, guard: Boolean, out: Boolean, body: ByteArray?, script: Boolean): Reply {
        // This is the streaming-mode retry case for script calls, surfaced as a Told carrying the
        // server's code.
        if (script && e is HttpRetryException) return Reply.Told(e.responseCode(), JSONObject())
        val why = when {
            e is SocketTimeoutException -> Reply.Why.SLOW
            out -> Reply.Why.DROPPED
            e is ConnectException || e is UnknownHostException || e is NoRouteToHostException -> Reply.Why.OFFLINE
            body != null || e is SSLException -> Reply.Why.OFFLINE
            else -> {
                val note = e.message.orEmpty()
                if (note.contains("end of", true) || note.contains("reset", true) || note.contains("EOF")) Reply.Why.DROPPED
                else Reply.Why.OFFLINE
            }
        }
        // A guarded body that was fully sent may already have been applied, so the unclear-outcome
        // message is used with code 0.
        if (guard && out) {
            return Reply.Fail(
                0,
                "معلوم نیست درخواست شما ثبت شد یا نه. برای اینکه دو بار ثبت نشود، اول وضعیت آن را ببینید.",
                true,
                why = why,
            )
        }
        val line = if (why == Reply.Why.SLOW) "پاسخ سرور دیر رسید. چند لحظه بعد دوباره تلاش کنید."
        else "ارتباط با سرور برقرار نشد. اینترنت گوشی را بررسی کنید و دوباره تلاش کنید."
        // Script calls pass out as the third argument; plain calls leave it at its default.
        return if (script) Reply.Fail(0, line, out, why = why) else Reply.Fail(0, line, why = why)
    }

    /**
     * Only integer seconds are read; an HTTP date or bad text gives 0, and values are clamped, so
     * "7200" gives 3600 and "-5" gives 0.
     */
    private fun waitOf(header: String?): Int {
        val secs = header?.trim()?.toIntOrNull() ?: 0
        return secs.coerceIn(0, 3600)
    }
}
