package com.calnetec.app.ui

import android.widget.LinearLayout

/** What a view may call back into: dialogs, the title and short messages. */
interface Host {
    /**
     * head defaults to null, so a caller can pass only a title and build.
     */
    fun sheet(title: String, head: ((LinearLayout) -> Unit)? = null, build: (LinearLayout, () -> Unit) -> Unit)
    fun ask(message: String, yes: String, danger: Boolean = false, onYes: () -> Unit)
    fun title(s: String)
    fun say(s: String)
}
