package com.calnetec.app.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView

/** A text field with an optional frame and an error strip. */
class Field(val input: EditText, private val errorView: TextView, private val shell: View? = null) {
    /**
     * The value is trimmed, so surrounding spaces never reach validation.
     */
    val value: String get() = input.text.toString().trim()
    fun error(s: String) {
        errorView.text = s
        // An empty message hides the strip entirely and clears the frame's error tint.
        errorView.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        // The frame shows the error state too.
        if (shell != null) shell.background = Kit.fieldBg(shell.context, input.hasFocus(), s.isNotEmpty())
    }
}
