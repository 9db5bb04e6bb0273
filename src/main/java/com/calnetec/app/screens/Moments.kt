package com.calnetec.app.screens

import com.calnetec.app.MainActivity

/** یادِ کلیدهای رسیده — تا اعلان دو بار هشدار ندهد، و فهرستِ انتظار. */
object Moments {
    /**
     * Only the newest 200 keys are kept; older ones drop off, so a very old key could notify
     * again.
     */
    private const val KEEP = 200

    private fun read(act: MainActivity, name: String): MutableList<String> =
        act.vault.plain(name).orEmpty().split(',').filter { it.isNotEmpty() }.toMutableList()

    private fun write(act: MainActivity, name: String, all: List<String>) =
        act.vault.plain(name, all.takeLast(KEEP).joinToString(","))

    /** «در انتظار»: کلید را، اگر نبود، به فهرستِ انتظار می‌افزاید. */
    fun waiting(act: MainActivity, key: String) {
        val all = read(act, "moments_wait")
        if (key in all) return
        all.add(key)
        write(act, "moments_wait", all)
    }

    /** آیا اعلان بدهد یا نه — یک‌بار برای هر کلید. */
    fun news(act: MainActivity, key: String, fresh: Boolean): Boolean {
        val seen = read(act, "moments_seen")
        if (key in seen) return false
        seen.add(key)
        write(act, "moments_seen", seen)
        val wait = read(act, "moments_wait")
        // A waiting key always notifies, even when not fresh, and leaves the wait list either way.
        val vanishedWait = wait.remove(key)
        if (vanishedWait) write(act, "moments_wait", wait)
        return vanishedWait || fresh
    }
}
