/*
 * Gives the note text only a bottom padding of 2 dp, converted with c through Kit.dp.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

class CodesNoteTextStyle(private val c: Context) : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setPadding(0,0,0,Kit.dp(c,2)) }
}
