package com.calnetec.app.core

/**
 * A cookie jar keyed by cookie name. Entries carry an expiry so that [header], [pairs] and
 * [text] can leave out what has lapsed.
 */
class Cookies(initial: String? = null) {

    private val jar = LinkedHashMap<String, Pair<String, Long>>() // name to (value, unix millis, 0 = forever)

    init {
        initial?.takeIf { it.isNotEmpty() }?.let { load(it) }
    }

    /**
     * Absorb one Set-Cookie value: name=value followed by attributes. An empty value or a
     * Max-Age of zero or less removes the cookie; a positive Max-Age sets its expiry.
     */
    @Synchronized
    fun take(header: String, now: Long = System.currentTimeMillis()) {
        val pair = header.split(';').map(String::trim)
        val nv = pair.first()
        val eq = nv.indexOf('=')
        if (eq <= 0) return
        val name = nv.substring(0, eq).trim()
        val value = nv.substring(eq + 1).trim()
        var expiry = 0L
        var gone = value.isEmpty()
        for (attr in pair.drop(1)) {
            val k = (if ('=' in attr) attr.substringBefore('=') else attr).trim().lowercase()
            val v = if ('=' in attr) attr.substringAfter('=').trim() else ""
            if (k == "max-age") v.toLongOrNull()?.let {
                if (it <= 0) gone = true else expiry = now + it * 1000
            }
        }
        if (gone) jar.remove(name) else jar[name] = value to expiry
    }

    /** The Cookie request header, or "" - expired entries are dropped from the jar on the way. */
    @Synchronized
    fun header(now: Long = System.currentTimeMillis()): String {
        val it = jar.entries.iterator()
        val sb = StringBuilder()
        while (it.hasNext()) {
            val e = it.next()
            if (e.value.second != 0L && e.value.second <= now) { it.remove(); continue }
            if (sb.isNotEmpty()) sb.append("; ")
            sb.append(e.key).append('=').append(e.value.first)
        }
        return sb.toString()
    }

    /** Whether the jar holds a cookie whose name ends with [nameEndsWith], with no expiry check. */
    @Synchronized
    fun has(nameEndsWith: String): Boolean = jar.keys.any { it.endsWith(nameEndsWith) }

    /** The live cookies as name/value pairs. */
    @Synchronized
    fun pairs(now: Long = System.currentTimeMillis()): List<Pair<String, String>> =
        jar.entries.filter { !(it.value.second != 0L && it.value.second <= now) }
            .map { it.key to it.value.first }

    /**
     * Store a value: an unchanged value is left as it is, a new one keeps the old cookie's
     * expiry, or gets a week from [now] when there was none.
     */
    @Synchronized
    fun keep(name: String, value: String, now: Long = System.currentTimeMillis()) {
        val old = jar[name]
        if (old != null && old.first == value) return
        jar[name] = value to (if (old == null || old.second == 0L) now + 7L * 24 * 3600_000L else old.second)
    }

    /** Empty the jar. */
    @Synchronized
    fun clear() { jar.clear() }

    /** The line format the jar is persisted in, one per cookie, only those with an expiry still ahead. */
    @Synchronized
    fun text(now: Long = System.currentTimeMillis()): String {
        val sb = StringBuilder()
        for ((k, v) in jar) if (v.second != 0L && v.second > now) sb.append(k).append('\t').append(v.first).append('\t').append(v.second).append('\n')
        return sb.toString()
    }

    @Synchronized
    private fun load(text: String) {
        for (line in text.split('\n')) {
            val f = line.split('\t')
            if (f.size != 3) continue
            val t = f[2].toLongOrNull() ?: continue
            jar[f[0]] = f[1] to t
        }
    }
}
