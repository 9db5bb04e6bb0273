/*
 * Holds one selectable entry as read-only values; omitted texts default to empty and the entry to
 * enabled.
 */
package com.calnetec.app.ui

/** One selectable entry. */
class Option(
    val key: String, val title: String, val sub: String = "",
    val end: String = "", val disabled: Boolean = false,
    val end2: String = "", val end2Ink: Int = 0,
) {
    /**
     * Positional form: label becomes title and right becomes end, so end2 stays empty and end2Ink
     * stays 0.
     */
    constructor(key: String, label: String, sub: String, right: String) : this(key = key, title = label, sub = sub, end = right)
}
