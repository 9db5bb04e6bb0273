package com.calnetec.app

import android.content.Context

/**
 * Small strings kept across restarts: the cookie jar, the look, the hidden balances and the
 * notification keys. SharedPreferences is thread-safe, so the Api may save cookies from its workers.
 */
class Vault(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("vault", Context.MODE_PRIVATE)

    /** The stored value, or null when nothing was stored under [name]. */
    fun plain(name: String): String? = prefs.getString(name, null)

    fun plain(name: String, value: String) { prefs.edit().putString(name, value).apply() }
}
