/*
 * Drives Api against a real JDK HttpServer on a loopback port, so every call crosses a socket.
 * Each request is recorded in seen before the current answer lambda writes the reply. Tests swap
 * answer to script the next response, then assert on both the Reply that Api returns and the last
 * request the server saw. The saved var captures what Api passes to its save callback, so the
 * persisted cookie jar can be inspected. The server is stopped after each test.
 */
package com.calnetec.app.core

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Api against a small HTTP server on loopback. */
class ApiTest {
    /**
     * One received request; cookie is null when no Cookie header arrived, which the check after
     * forget relies on.
     */
    private class Seen(val method: String, val path: String, val cookie: String?, val body: String)

    /**
     * Appended from the server's pool threads inside synchronized(seen); tests read it only after
     * the blocking Api call has returned.
     */
    private val seen = mutableListOf<Seen>()
    /**
     * Volatile because the JUnit thread replaces it while server threads read it; the default
     * replies 200 with an empty JSON object.
     */
    @Volatile private var answer: (HttpExchange) -> Unit = { send(it, 200, "application/json", "{}") }

    /**
     * Port 0 lets the OS choose a free port; a backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // A single context at "/" receives every path, so any request Api makes is recorded.
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(seen) { seen += Seen(ex.requestMethod, ex.requestURI.toString(), ex.requestHeaders.getFirst("Cookie"), body) }
            answer(ex) // a throw drops the connection without a reply
            ex.close()
        }
        // Handlers run on pool threads, so a handler that sleeps does not hold up later exchanges.
        executor = Executors.newCachedThreadPool()
        start()
    }
    /**
     * Used both to build Api and to form same-host Location headers in the redirect test.
     */
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * "-" shows that the save callback has not yet run.
     */
    private var saved = "-"
    /**
     * The 700 ms read timeout is below the 2000 ms sleep in the slow test, so that call must end
     * as SLOW.
     */
    private val api = Api(base, "test", 10, Cookies(), { saved = it }, connectMs = 2000, readMs = 700)

    @After fun stop() = server.stop(0)

    /**
     * A length of -1 tells HttpServer there is no body, which the empty 302/303 replies need;
     * otherwise the exact length is sent and use closes the stream.
     */
    private fun send(ex: HttpExchange, code: Int, type: String?, body: String, vararg head: Pair<String, String>) {
        if (type != null) ex.responseHeaders.add("Content-Type", type)
        for ((k, v) in head) ex.responseHeaders.add(k, v)
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /**
     * The scripted reply stays in force for every later request until it is replaced.
     */
    private fun answer(code: Int, type: String?, body: String, vararg head: Pair<String, String>) {
        answer = { send(it, code, type, body, *head) }
    }

    /**
     * The cast throws ClassCastException on any other Reply, which fails the test.
     */
    private fun fail(r: Reply) = r as Reply.Fail

    @Test fun csrfFromAPageGoesBackOnTheNextPosts() {
        answer(200, "application/json; charset=utf-8", """{"page":"login","csrf":"t1"}""")
        assertEquals("login", (api.get("/login") as Reply.Page).name)
        // The value mixes a space and a non-ASCII digit: the space must become + and the digit its
        // UTF-8 bytes percent-encoded, with csrf appended after the given fields.
        api.post("/login", linkedMapOf("mobile" to "0912 ۱"))
        assertEquals("mobile=0912+%DB%B1&csrf=t1", seen.last().body)
        // a page without a token keeps the one in hand
        answer(200, "application/json", """{"page":"login","csrf":""}""")
        api.post("/login", mapOf("a" to "1"))
        assertEquals("a=1&csrf=t1", seen.last().body)
        // multipart uploads carry it too, and progress ends at 100
        var pct = 0
        // The callback keeps only the last percentage reported, which must end at 100.
        api.upload("/panel/kyc/docs", mapOf("side" to "front"), listOf(Api.Part("file", "a.jpg", "image/jpeg", ByteArray(40_000) { 7 }))) { pct = it }
        val body = seen.last().body
        // Multipart parts are delimited with CRLF, so the token must sit between a blank line and
        // the next CRLF.
        assertTrue(body.contains("name=\"csrf\"\r\n\r\nt1\r\n"))
        assertTrue(body.contains("name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"))
        assertEquals(100, pct)
        // forget drops the token with the session
        api.forget()
        api.post("/login", mapOf("a" to "1"))
        // After forget the field is still sent, with an empty value.
        assertEquals("a=1&csrf=", seen.last().body)
    }

    @Test fun cookiesAreKeptSentAndSaved() {
        // The nameless "=x" pair is not kept, and only the first '=' splits a pair, so k keeps the
        // value a=b.
        api.cookiesBack("lang=fa; =x; k=a=b")
        // Saved text holds one cookie per line, as name, tab, value, tab.
        assertTrue(saved.contains("k\ta=b\t"))
        // cookies of an error reply count too; Max-Age=0 removes one
        answer(401, "text/plain", "no", "Set-Cookie" to "avan_s=abc; Max-Age=3600; Path=/; HttpOnly",
            "Set-Cookie" to "theme=dark", "Set-Cookie" to "lang=; Max-Age=0")
        api.get("/panel")
        // Expected true after a 401 that set avan_s, so a session cookie counts even on an error
        // reply.
        assertTrue(api.signedIn)
        // lang was removed by Max-Age=0, and theme, which has no Max-Age, is absent here although
        // it is sent below: only cookies with a lifetime are persisted.
        assertEquals(setOf("k", "avan_s"), saved.lines().filter { it.isNotEmpty() }.map { it.substringBefore('\t') }.toSet())
        api.get("/panel")
        assertEquals(setOf("k=a=b", "avan_s=abc", "theme=dark"), seen.last().cookie!!.split("; ").toSet())
        // a saved jar comes back after a restart
        val again = Cookies(saved)
        assertEquals(setOf("k" to "a=b", "avan_s" to "abc"), again.pairs().toSet())
        api.forget()
        assertFalse(api.signedIn)
        assertEquals("", saved)
        answer(200, "application/json", "{}")
        api.get("/panel")
        // After forget no Cookie header is sent at all, not even an empty one.
        assertNull(seen.last().cookie)
    }

    @Test fun pathsThatAreNotOursAreRefusedBeforeConnecting() {
        for (p in listOf("//evil.example/x", "http://evil.example/x", "panel")) {
            // Protocol-relative, absolute and slashless paths all give status 0, and the empty
            // seen below shows no request reached the server.
            assertEquals(0, fail(api.get(p)).status)
            assertEquals(0, fail(api.post(p, emptyMap())).status)
        }
        assertTrue(seen.isEmpty())
    }

    @Test fun redirectsBecomeGoOrNext() {
        answer(302, null, "", "Location" to "$base/panel?x=1")
        // An absolute Location on the same origin becomes a path with its query.
        assertEquals("/panel?x=1", (api.get("/login") as Reply.Go).to)
        // ask turns a redirect into Told with status 200 and the Location as next.
        val told = api.ask("/panel/orders/1/live") as Reply.Told
        assertEquals(200 to "/panel?x=1", told.status to told.next)
        answer(303, null, "", "Location" to "/login")
        assertEquals("/login", (api.tell("/panel/trade", mapOf("q" to "1")) as Reply.Told).next)
        // tell sends its fields as a POST.
        assertEquals("POST", seen.last().method)
        // a Location on another host is left whole (send refuses it later)
        answer(302, null, "", "Location" to "https://other.example/a")
        assertEquals("https://other.example/a", (api.get("/x") as Reply.Go).to)
        // no Location: a failure, unsure only for a panel post
        answer(302, null, "")
        // Without a Location the 302 is a Fail; only the post under /panel is marked unsure.
        assertFalse(fail(api.get("/x")).unsure)
        assertTrue(fail(api.post("/panel/cards", emptyMap())).unsure)
    }

    @Test fun askAndTellReadDeclarations() {
        // The body is read as JSON despite a text/plain type, and a null next becomes "".
        answer(200, "text/plain", """{"ok":true,"next":null}""")
        val ok = api.ask("/x") as Reply.Told
        assertTrue(ok.ok)
        assertEquals("", ok.next)
        answer(401, "text/html", "<html/>")
        // A 401 to tell comes back as Told carrying the status, not as a Fail.
        assertEquals(401, (api.tell("/x", emptyMap()) as Reply.Told).status)
        answer(502, "text/html", "<html/>")
        val f = fail(api.ask("/x"))
        // A 5xx HTML reply is classed SERVER, while the 404 below is ODD.
        assertEquals(Reply.Why.SERVER, f.why)
        answer(404, "text/html", "<html/>")
        assertEquals(Reply.Why.ODD, fail(api.ask("/x")).why)
    }

    @Test fun panelPostsWithAnUnclearOutcomeAreUnsure() {
        val panel = "/panel/orders/7/cancel"
        answer(500, "application/json", """{"page":"message","title":"x"}""")
        // A 500 carrying a message page on a panel post leaves the outcome unknown, so it is
        // unsure with SERVER.
        fail(api.post(panel, emptyMap())).let { assertTrue(it.unsure); assertEquals(Reply.Why.SERVER, it.why) }
        // the same reply to a post outside /panel is shown as it is
        assertTrue(api.post("/login", emptyMap()) is Reply.Page)
        answer(500, "text/html", "<html/>")
        assertTrue(fail(api.post(panel, emptyMap())).unsure)
        answer(200, "text/html", "<html/>")
        // Even a 200 is unsure on a panel post when the body is HTML instead of JSON.
        fail(api.post(panel, emptyMap())).let { assertTrue(it.unsure); assertEquals(Reply.Why.ODD, it.why) }
        // a page, a Go or a plain refusal shows what the server did
        answer(500, "application/json", """{"page":"order_view"}""")
        assertTrue(api.post(panel, emptyMap()) is Reply.Page)
        answer(200, "application/json", """{"go":"/panel/orders/7"}""")
        assertTrue(api.post(panel, emptyMap()) is Reply.Go)
        answer(422, "application/json", """{"error":"نه"}""")
        // A 422 with an error field is a clear refusal: the message comes from that field and
        // unsure stays false.
        fail(api.post(panel, emptyMap())).let { assertFalse(it.unsure); assertEquals("نه", it.message); assertEquals(Reply.Why.REFUSED, it.why) }
        // the connection dropped after the whole body went out
        answer = { throw RuntimeException("drop") }
        // With the body fully sent and no reply, a panel post is unsure; the /login post below
        // gets the same DROPPED reason without unsure.
        fail(api.post(panel, mapOf("a" to "1"))).let { assertTrue(it.unsure); assertEquals(Reply.Why.DROPPED, it.why) }
        fail(api.post("/login", mapOf("a" to "1"))).let { assertFalse(it.unsure); assertEquals(Reply.Why.DROPPED, it.why) }
    }

    @Test fun slowAndClosedServersAreTold() {
        // The 2000 ms sleep outlasts the 700 ms read timeout.
        answer = { Thread.sleep(2000); send(it, 200, "application/json", "{}") }
        fail(api.get("/x")).let { assertEquals(Reply.Why.SLOW, it.why); assertEquals(Reply.SLOW, it.message) }
        // Binds a free port and closes it at once, so a connect to it is most likely refused.
        val port = ServerSocket(0).use { it.localPort }
        val off = Api("http://127.0.0.1:$port", "test", 10, Cookies(), {}, connectMs = 2000)
        fail(off.get("/x")).let { assertEquals(Reply.Why.OFFLINE, it.why); assertEquals(Reply.OFFLINE, it.message) }
    }

    @Test fun tooManyRequestsCarriesTheWait() {
        // Plain seconds pass through, large values are capped at 3600, and the HTTP-date form
        // yields 0.
        for ((header, wait) in listOf("120" to 120, "99999" to 3600, "Wed, 21 Oct 2026 07:28:00 GMT" to 0)) {
            answer(429, "text/html", "<html/>", "Retry-After" to header)
            fail(api.get("/x")).let { assertEquals(Reply.Why.MANY, it.why); assertEquals(wait, it.wait) }
        }
        // on a panel post a 429 is a plain refusal, not an unclear outcome
        answer(429, "application/json", """{"error":"صبر کنید"}""", "Retry-After" to "5")
        // On a panel post a 429 keeps the error text and the Retry-After wait instead of being
        // marked unsure.
        fail(api.post("/panel/wallet/withdraw", emptyMap())).let {
            assertFalse(it.unsure); assertEquals("صبر کنید", it.message); assertEquals(5, it.wait)
        }
    }

    @Test fun captchaIsSolvedFromTheServersChallenge() {
        // Hex SHA-256 of the salt followed by the nonce 305, so captcha must return the salt
        // paired with "305".
        val hex = MessageDigest.getInstance("SHA-256").digest("s1305".toByteArray()).joinToString("") { "%02x".format(it) }
        answer(200, "application/json", """{"salt":"s1","challenge":"$hex","max":5000}""")
        assertEquals("s1" to "305", api.captcha())
        answer(200, "application/json", """{"salt":"s1","challenge":"$hex","max":300}""")
        // A max below 305 leaves the nonce out of reach, giving null; a reply without a challenge
        // also gives null.
        assertNull(api.captcha())
        answer(200, "application/json", """{"page":"enter"}""")
        assertNull(api.captcha())
    }
}
