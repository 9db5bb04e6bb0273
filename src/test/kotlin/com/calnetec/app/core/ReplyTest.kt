/*
 * Checks how Reply.parse sorts a status, content type and body into Fail, Other, Page or Go, and
 * when it hands over the csrf token. It also checks how Reply.told reads a small result object,
 * and how Cookies stores, expires, saves and reloads cookies against a fixed clock.
 */
package com.calnetec.app.core

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Reply.parse and Told, and the Cookies jar. */
class ReplyTest {
    private val json = "application/json; charset=utf-8"
    private fun parse(status: Int, type: String, body: String, csrf: (String) -> Unit = {}) =
        Reply.parse(status, type, body.toByteArray(), csrf)

    @Test fun bodiesThatAreNotJson() {
        // Without a JSON type the status alone decides: 503 is a SERVER failure, 429 is a MANY
        // failure with its own message, and 404 is an Other holding the status and the raw bytes.
        assertEquals(Reply.Why.SERVER, (parse(503, "text/html", "<p>") as Reply.Fail).why)
        (parse(429, "text/html", "<p>") as Reply.Fail).let { assertEquals(Reply.Why.MANY, it.why); assertEquals(Reply.MANY, it.message) }
        (parse(404, "text/html", "<p>") as Reply.Other).let { assertEquals(404, it.status); assertArrayEquals("<p>".toByteArray(), it.body) }
        // An empty content type does not count as JSON, so even a JSON page body on a 200 comes
        // back as Other.
        assertTrue(parse(200, "", """{"page":"x"}""") is Reply.Other)
        // JSON that does not parse is a failure even on a 200
        (parse(200, json, "{oops") as Reply.Fail).let { assertEquals(Reply.Why.ODD, it.why); assertEquals(Reply.ODD, it.message) }
        assertEquals(Reply.Why.SERVER, (parse(500, json, "{oops") as Reply.Fail).why)
    }

    @Test fun pagesAndGo() {
        var token = ""
        // go wins over page, and its csrf is not taken
        assertEquals("/panel", (parse(200, json, """{"go":"/panel","page":"x","csrf":"t"}""") { token = it } as Reply.Go).to)
        assertEquals("", token)
        val p = parse(422, json, """{"page":"login","title":"T","error":"E","errors":{"z":"1","a":"2"},"me":{"id":1},"csrf":"t2"}""") { token = it } as Reply.Page
        assertEquals("t2", token)
        assertEquals(422, p.status)
        // Field errors keep the body's order, z before a, and are not sorted.
        assertEquals(listOf("z", "a"), p.errors.keys.toList())
        assertEquals("E", p.error)
        assertEquals(1, p.me!!.getInt("id"))
        assertEquals(0, p.view.length())
        // A status key in the body overrides the HTTP status.
        assertEquals(201, (parse(200, json, """{"page":"x","status":201}""") as Reply.Page).status)
        assertNull((parse(200, json, """{"page":"x"}""") as Reply.Page).me)
    }

    /**
     * A JSON error at 400 or above is a failure: 403 is REFUSED with the body's text, and an empty
     * error falls back to ODD for a 4xx and to SERVER for a 5xx.
     */
    @Test fun errorsFromStatusAndBody() {
        (parse(403, json, """{"error":"نه"}""") as Reply.Fail).let { assertEquals("نه", it.message); assertEquals(Reply.Why.REFUSED, it.why) }
        (parse(400, json, """{"error":""}""") as Reply.Fail).let { assertEquals(Reply.ODD, it.message) }
        (parse(502, json, """{"error":""}""") as Reply.Fail).let { assertEquals(Reply.SERVER, it.message); assertEquals(Reply.Why.SERVER, it.why) }
        assertEquals(Reply.Why.MANY, (parse(429, json, """{"error":"x"}""") as Reply.Fail).why)
        // an error key below 400 is no failure
        assertTrue(parse(200, json, """{"error":"x"}""") is Reply.Other)
        assertTrue(parse(200, json, """{"ok":true}""") is Reply.Other)
    }

    /**
     * ok needs both status 200 and a boolean true, so 201 or the string yes give false; null next
     * and error read as empty strings, and a body that is not an object gives null.
     */
    @Test fun toldIsDoneOnlyFor200WithOk() {
        assertTrue(Reply.told(200, """{"ok":true}""".toByteArray())!!.ok)
        assertFalse(Reply.told(201, """{"ok":true}""".toByteArray())!!.ok)
        assertFalse(Reply.told(200, """{"ok":"yes"}""".toByteArray())!!.ok)
        Reply.told(200, """{"next":null,"error":null}""".toByteArray())!!.let { assertEquals("", it.next); assertEquals("", it.error) }
        assertNull(Reply.told(200, "[1]".toByteArray()))
    }

    @Test fun cookiesExpireAndAreRemoved() {
        val jar = Cookies()
        // Max-Age is in seconds and now is in milliseconds, so 1_000 + 10 × 1_000 puts the expiry
        // of a at 11_000.
        jar.take("a=1; Path=/; MAX-AGE=10", now = 1_000)
        jar.take("b=2", now = 1_000)
        jar.take("c=3; Expires=Wed, 21 Oct 2015 07:28:00 GMT", now = 1_000) // only Max-Age counts
        jar.take("=4", now = 1_000)
        jar.take("noequals", now = 1_000)
        assertEquals("a=1; b=2; c=3", jar.header(now = 10_999))
        // At 10_999 a is still sent, and at exactly 11_000 it is gone, so a cookie lives only
        // while now is below its expiry.
        assertEquals("b=2; c=3", jar.header(now = 11_000))
        assertFalse(jar.has("a")) // header dropped it from the jar
        jar.take("b=; Path=/", now = 1_000)
        jar.take("c=3; Max-Age=0", now = 1_000)
        jar.take("d=5; Max-Age=-1", now = 1_000)
        assertFalse(jar.has("c"))
        // The empty value removed b, Max-Age=0 removed c, and the negative Max-Age stored nothing.
        assertEquals("", jar.header(now = 1_000))
    }

    @Test fun cookiesTextRoundTrip() {
        val jar = Cookies()
        jar.take("x_avan_s=s; Max-Age=100", now = 0)
        jar.take("session=1", now = 0) // no expiry: sent, not saved
        jar.take("gone=1; Max-Age=1", now = 0)
        jar.keep("lang", "fa", now = 0)
        val text = jar.text(now = 50_000)
        // Each line is name, value and expiry in milliseconds, separated by tabs: Max-Age=100 at 0
        // gives 100000, and keep gives 604800000, which is seven days.
        assertEquals("x_avan_s\ts\t100000\nlang\tfa\t604800000\n", text)
        val back = Cookies(text + "bad line\nz\t1\tnot-a-number\n")
        assertEquals(listOf("x_avan_s" to "s", "lang" to "fa"), back.pairs(now = 50_000))
        assertTrue(back.has("avan_s"))
        // keep: the same value changes nothing, a new one keeps the expiry
        back.keep("lang", "en", now = 99_000)
        back.keep("x_avan_s", "s", now = 99_000)
        assertEquals("x_avan_s\ts\t100000\nlang\ten\t604800000\n", back.text(now = 0))
        back.clear()
        assertEquals("", back.text(now = 0))
    }
}
