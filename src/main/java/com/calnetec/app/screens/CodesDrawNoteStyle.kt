/*
 * Gives the dock note a bottom padding of Kit.dp(c, 2), separating it from the button added after
 * it.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView

import com.calnetec.app.ui.Kit

class CodesDrawNoteStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(note: TextView) {
        note.setPadding(0, 0, 0, Kit.dp(c, 2))
    }
}
