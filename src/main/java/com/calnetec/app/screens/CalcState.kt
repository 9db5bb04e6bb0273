package com.calnetec.app.screens

/** ورودی صفحه‌کلید مقدار: رقم، ممیز، حذف و پاک کردن. */
internal object CalcState {
    fun del(t: String): String = t.dropLast(1)

    fun tap(t: String, k: String, figures: Int): String = when {
        k == "clear" -> ""
        // A second dot is ignored; on empty input the dot gives "0.".
        k == "." -> if (t.contains('.')) t else t.ifEmpty { "0" } + "."
        k.length == 1 && k[0] in '0'..'9' -> {
            val dot = t.indexOf('.')
            when {
                // A lone "0" is replaced by the next digit, and "0" then "0" stays "0".
                t == "0" -> if (k == "0") t else k
                // At most 14 chars and at most `figures` digits after the dot.
                t.length < 14 && (dot < 0 || t.length - dot <= figures) -> t + k
                else -> t
            }
        }
        else -> t
    }
}
