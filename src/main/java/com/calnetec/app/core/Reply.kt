package com.calnetec.app.core

import org.json.JSONObject

/**
 * One server reply:
 *  • Page  — `{page,status,title,error,notice,errors,view,me,csrf}`: the server rendered a page and named it.
 *  • Told  — a declaration read from the body; `ok:true` on a 200 counts as done.
 *  • Go    — `{go:"<path>"}`: the server says where to go next.
 *  • Fail  — a failure with a message to show.
 *
 * Anything else comes back as [Other] and the caller decides.
 */
sealed class Reply {
    /** A rendered page. [status] is the server's own, falling back to the HTTP status. */
    class Page(
        val name: String,
        val status: Int,
        val title: String,
        val error: String,
        val notice: String,
        val errors: Map<String, String>,
        val view: JSONObject,
        val me: JSONObject?,
    ) : Reply()

    /**
     * A declaration. [ok] holds only for a 200 carrying `ok:true`;
     * [next] and [error] are empty when absent or null.
     */
    class Told(val status: Int, val json: JSONObject) : Reply() {
        /**
         * Both are needed: a 200 without ok:true, or ok:true on any other status, is not done.
         */
        val ok: Boolean get() = status == 200 && json.optBoolean("ok", false)
        /**
         * isNull covers both absent and JSON null; optString alone would turn a null into the text
         * "null".
         */
        val next: String get() = if (json.isNull("next")) "" else json.optString("next")
        val error: String get() = if (json.isNull("error")) "" else json.optString("error")
    }

    /** The server itself says where to go next. Follow it; do not construct another URL. */
    class Go(val to: String) : Reply()

    /** Something failed; [message] is the sentence to show the user. */
    class Fail(
        val status: Int,
        val message: String,
        val unsure: Boolean = false,
        val why: Why = Why.ODD,
        val wait: Int = 0,
    ) : Reply()

    /** A reply the parser does not recognise (not JSON, or JSON without a known shape). */
    class Other(val status: Int, val type: String, val body: ByteArray) : Reply()

    /** What kind of failure this was. */
    enum class Why { OFFLINE, SLOW, DROPPED, SERVER, MANY, REFUSED, ODD }

    companion object {
        const val ODD = "پاسخ سرور خوانده نشد. چند لحظه بعد دوباره تلاش کنید."
        const val OFFLINE = "ارتباط با سرور برقرار نشد. اینترنت گوشی را بررسی کنید و دوباره تلاش کنید."
        const val SERVER = "مشکلی در سرور پیش آمد. چند لحظه بعد دوباره تلاش کنید."
        const val SLOW = "پاسخ سرور دیر رسید. چند لحظه بعد دوباره تلاش کنید."
        const val MANY = "درخواست‌های زیادی فرستاده شده است. کمی بعد دوباره تلاش کنید."
        const val UNSURE = "معلوم نیست درخواست شما ثبت شد یا نه. برای اینکه دو بار ثبت نشود، اول وضعیت آن را ببینید."

        /**
         * No content-type or status check here; only a body that is not a JSON object gives null.
         */
        fun told(status: Int, body: ByteArray): Told? =
            try { Told(status, JSONObject(String(body, Charsets.UTF_8))) } catch (_: Exception) { null }

        /**
         * Parse one response body into a [Reply]. [csrf] receives a fresh token whenever a
         * reply carries one (pages); pass something that remembers it for the next POST.
         *
         * The reply's JSON is read leniently: [JSONObject.optString] never throws and
         * absent keys come back empty.
         */
        fun parse(status: Int, type: String, body: ByteArray, csrf: (String) -> Unit = {}): Reply {
            // A prefix match, so a charset parameter still counts as JSON; the comparison is
            // case-sensitive.
            if (!type.startsWith("application/json")) {
                // Not JSON: only 5xx and 429 are turned into failures.
                if (status >= 500) return Fail(status, SERVER, why = Why.SERVER)
                if (status == 429) return Fail(status, MANY, why = Why.MANY)
                // Other 4xx, and every 2xx or 3xx that is not JSON, stay Other with the bytes
                // intact.
                return Other(status, type, body)
            }
            val json = try {
                JSONObject(String(body, Charsets.UTF_8))
            } catch (_: Exception) {
                // Even a 200 with broken JSON becomes a Fail with the generic sentence.
                return Fail(status, if (status >= 500) SERVER else ODD, why = if (status >= 500) Why.SERVER else Why.ODD)
            }

            // This is checked first, so a body with both go and page is followed, and any csrf in
            // it is not taken.
            if (json.has("go")) return Go(json.optString("go"))

            if (json.has("page")) {
                // A page carrying a token hands you the next CSRF.
                val token = json.optString("csrf")
                // An empty or absent token leaves the remembered one untouched.
                if (token.isNotEmpty()) csrf(token)
                // This keeps the field errors in the server's key order.
                val errs = LinkedHashMap<String, String>()
                json.optJSONObject("errors")?.let { obj ->
                    for (key in obj.keys()) errs[key] = obj.optString(key)
                }
                return Page(
                    name = json.optString("page"),
                    status = json.optInt("status", status),
                    title = json.optString("title"), error = json.optString("error"),
                    notice = json.optString("notice"),
                    errors = errs, view = json.optJSONObject("view") ?: JSONObject(),
                    me = json.optJSONObject("me"),
                )
            }

            // An error reply; an empty message falls back to a generic sentence.
            if (json.has("error") && status >= 400) {
                // An error key on a status below 400 is not a failure and ends up as Other.
                val message = json.optString("error").ifEmpty { if (status >= 500) SERVER else ODD }
                return Fail(status, message,
                    why = when { status >= 500 -> Why.SERVER; status == 429 -> Why.MANY; status >= 400 -> Why.REFUSED; else -> Why.ODD })
            }

            // parse never builds a Told; callers that expect one use told().
            return Other(status, type, body)
        }
    }
}
