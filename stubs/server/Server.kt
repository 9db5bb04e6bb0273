// A stand-in for the exchange's web service, for runs and tests: the HTTP side of it (requests,
// cookies, csrf, replies in the shapes core/Reply.kt parses) and the way to start it.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

typealias J = MutableMap<String, Any?>

fun o(vararg kv: Pair<String, Any?>): J = linkedMapOf(*kv)

/** JSON text of maps, lists, strings, numbers, booleans and null. */
fun js(x: Any?, b: StringBuilder = StringBuilder()): StringBuilder {
    when (x) {
        null -> b.append("null")
        is Map<*, *> -> { b.append('{'); x.entries.forEachIndexed { i, (k, v) -> if (i > 0) b.append(','); js(k.toString(), b).append(':'); js(v, b) }; b.append('}') }
        is Iterable<*> -> { b.append('['); x.forEachIndexed { i, v -> if (i > 0) b.append(','); js(v, b) }; b.append(']') }
        is Boolean, is Number -> b.append(x.toString())
        else -> { b.append('"'); for (c in x.toString()) when {
            c == '"' || c == '\\' -> b.append('\\').append(c)
            c < ' ' -> b.append(String.format("\\u%04x", c.code))
            else -> b.append(c) }; b.append('"') }
    }
    return b
}

/** One request: path, query, form fields (urlencoded or multipart) and files, case-insensitive on lookup. */
class Req(val method: String, val path: String, val query: Map<String, String>, val form: Map<String, String>,
          val files: Map<String, ByteArray>, val ua: String, val ip: String, val cookies: Map<String, String>) {
    val seg = path.trim('/').split('/').filter { it.isNotEmpty() }
    fun f(vararg names: String): String {
        for (n in names) form.entries.firstOrNull { it.key.equals(n, true) }?.let { return it.value.trim() }
        return ""
    }
    fun q(n: String) = query[n] ?: ""
    fun file(vararg names: String): ByteArray? = names.firstNotNullOfOrNull { n -> files[n] ?: files[n + "_cam"] }
}

/** What a handler answers. */
sealed class Out
class Pg(val name: String, val view: J, val error: String = "", val status: Int = 200, val notice: String = "", val title: String = "") : Out()
class Go(val to: String) : Out()
class Js(val body: Any?, val status: Int = 200, val wait: Int = 0) : Out()
class Raw(val type: String, val bytes: ByteArray, val status: Int = 200) : Out()

class Server private constructor(private val http: HttpServer, val st: State) {
    val port: Int get() = http.address.port
    /** Every line the stand-in logged: the sms and mail codes it "sent", and the back office's moves. */
    val log: List<String> get() = synchronized(st) { st.log.toList() }
    /** Milliseconds each back-office step waits before it moves on. */
    var delay: Long
        get() = st.delay
        set(v) { st.delay = v }
    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-clock").apply { isDaemon = true } }

    /** The six-digit code an authenticator would show now for [secret] (Base32). */
    fun totp(secret: String): String = Otp.code(secret, System.currentTimeMillis() / 30_000)

    /**
     * What a run's `server <word> …` step sets (see README): `down <status>` (0: up again), `min <version>`,
     * `closed on|off`, `page <name>` (the next page comes under that name), `sell closed|open`,
     * `deposit <coin> <amount>` (arriving at the deposit address of the user who signed in last), and
     * `days <n>` (n days pass for the limits: the first buy and the orders move back).
     */
    fun set(words: List<String>): Unit = synchronized(st) {
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "down" -> st.down = arg.toInt()
            "min" -> st.app["Min"] = arg.toInt()
            "closed" -> st.app["Closed"] = arg == "on"
            "page" -> st.rename = arg
            "sell" -> st.sellShut = arg == "closed"
            "deposit" -> st.coin(arg)!!.let { co ->
                val told = st.deposit(st.users.maxBy { it.lastLogin }, co, units(words[2], co.dec)!!)
                check(told.status == 200) { js(told.body) }
            }
            "days" -> st.pass(arg.toInt())
            else -> error("unknown server setting: ${words.joinToString(" ")}")
        }
    }

    fun stop() { clock.shutdownNow(); http.stop(0); (http.executor as java.util.concurrent.ExecutorService).shutdownNow() }

    private fun serve(ex: HttpExchange) {
        try {
            val r = read(ex)
            var (out, cookies) = synchronized(st) { st.tick(); st.handle(r) }
            // A live poll waits, up to 15 s, for the state it reported to change, then sends the page's path.
            if (r.path.endsWith("/live") && out is Js) {
                val first = ((out as Js).body as? Map<*, *>)?.get("state"); val until = System.currentTimeMillis() + 15_000
                while (System.currentTimeMillis() < until) {
                    Thread.sleep(250)
                    val again = synchronized(st) { st.handle(r) }
                    val body = (again.first as? Js)?.body as? Map<*, *>
                    if (body?.get("state") == first) continue
                    out = if (body != null) Go(body["path"].toString()) else again.first; cookies = again.second; break
                }
            }
            ex.responseHeaders.add("Cache-Control", "no-store")
            cookies.forEach { ex.responseHeaders.add("Set-Cookie", it) }
            val (code, type, body) = when (out) {
                is Go -> { ex.responseHeaders.add("Location", out.to); Triple(303, "", ByteArray(0)) }
                is Js -> { if (out.wait > 0) ex.responseHeaders.add("Retry-After", out.wait.toString()); Triple(out.status, "application/json; charset=utf-8", js(out.body).toString().toByteArray()) }
                is Raw -> Triple(out.status, out.type, out.bytes)
                is Pg -> error("pages leave State as Js")
            }
            if (type.isNotEmpty()) ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        } catch (e: Exception) {
            synchronized(st) { st.say("error on ${ex.requestURI}: $e") }
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally { ex.close() }
    }

    private fun read(ex: HttpExchange): Req {
        val uri = ex.requestURI
        val body = ex.requestBody.use { it.readBytes() }
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val form = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, ByteArray>()
        if (type.startsWith("multipart/form-data")) multipart(body, type.substringAfter("boundary="), form, files)
        else if (body.isNotEmpty()) pairs(String(body, Charsets.UTF_8), form)
        val query = LinkedHashMap<String, String>().also { pairs(uri.rawQuery.orEmpty(), it) }
        val cookies = ex.requestHeaders.getFirst("Cookie").orEmpty().split(';')
            .mapNotNull { c -> c.trim().split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] } }.toMap()
        return Req(ex.requestMethod, uri.rawPath.let { URLDecoder.decode(it, "UTF-8") }, query, form, files,
            ex.requestHeaders.getFirst("User-Agent").orEmpty(), ex.remoteAddress.address.hostAddress, cookies)
    }

    private fun pairs(text: String, into: MutableMap<String, String>) {
        for (p in text.split('&')) if (p.isNotEmpty()) {
            val k = p.substringBefore('='); val v = p.substringAfter('=', "")
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    private fun multipart(body: ByteArray, fence: String, form: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so offsets stay byte offsets
        val mark = "--$fence"
        var at = text.indexOf(mark)
        while (at >= 0) {
            val start = at + mark.length
            if (text.startsWith("--", start)) break
            val head = text.indexOf("\r\n\r\n", start).takeIf { it > 0 } ?: break
            val next = text.indexOf("\r\n$mark", head).takeIf { it > 0 } ?: break
            val heads = text.substring(start, head)
            val name = Regex("name=\"([^\"]*)\"").find(heads)?.groupValues?.get(1) ?: ""
            val part = body.copyOfRange(head + 4, next)
            if ("filename=" in heads) files[name] = part else form[name] = String(part, Charsets.UTF_8)
            at = next + 2
        }
    }

    companion object {
        /** Starts the stand-in on loopback ([port] 0 picks a free one); [delay] is each back-office step in ms. */
        @JvmStatic
        fun start(port: Int = 0, delay: Long = 1500): Server {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val s = Server(http, State(delay))
            http.createContext("/") { s.serve(it) }
            http.executor = Executors.newFixedThreadPool(4) { Thread(it, "stand-in").apply { isDaemon = true } }
            http.start()
            s.clock.scheduleAtFixedRate({ synchronized(s.st) { s.st.tick() } }, 200, 200, TimeUnit.MILLISECONDS)
            return s
        }

        /** Runs the stand-in alone: `[port] [delay-ms]`; prints the port and the log as it grows. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.getOrNull(0)?.toIntOrNull() ?: 8080, args.getOrNull(1)?.toLongOrNull() ?: 1500)
            s.st.echo = true
            println("stand-in server on http://127.0.0.1:${s.port}")
            Thread.currentThread().join()
        }
    }
}
