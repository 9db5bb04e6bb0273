package com.calnetec.app.ui

import android.widget.TextView

/** Shows the label of the picked option in a text view; a placeholder when no option has the picked key. */
class Picker(private val view: TextView, private val options: List<Pair<String, String>>, start: String) {
    var value = start
        private set

    init {
        show()
    }

    fun pick(key: String) {
        value = key
        show()
    }

    private fun show() {
        // An unknown key is still stored in value, but the fixed placeholder is shown. If several
        // options share a key, the first one wins.
        view.text = options.firstOrNull { it.first == value }?.second ?: "\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f"
    }
}
