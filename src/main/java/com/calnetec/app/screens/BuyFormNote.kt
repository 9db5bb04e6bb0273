/*
 * Gives a note TextView a little padding and slightly looser line spacing, and hides it until
 * other code makes it visible.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** Styles the note line, which starts hidden. */
internal class BuyFormNote(private val c: Context) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.setPadding(Kit.dp(c, 2), Kit.dp(c, 5), Kit.dp(c, 2), 0)
        textView.setLineSpacing(0f, 1.1f)
        textView.visibility = View.GONE
    }
}
