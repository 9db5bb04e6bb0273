/*
 * Text watcher that reruns LoginCodeDraw.reading with the recovery field, the read view and the
 * look after each edit. The other two callbacks are empty, so it reacts only after a change is
 * applied.
 */
package com.calnetec.app.screens

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Look

class LoginCodeReadingWatcher(
    private val rec: Field,
    private val read: TextView,
    private val look: Look,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {
    }

    override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
    }

    override fun afterTextChanged(e: Editable?) {
        LoginCodeDraw.reading(rec, read, look)
    }
}
