/*
 * Adds two texts to the column: a muted 13f title with the account level, then a larger 15.5f ink
 * line about daily purchase caps and the limits of each level.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

class DashHomeWords(private val level: Int, private val look: Look, private val context: Context) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        // The level goes into the string exactly as Int.toString gives it.
        column.text("سطح حساب شما: $level", 13f, look.mut, setup = DashHomeWordsTitle)
        column.text("سقف خرید روزانه و محدودیت‌های هر سطح را ببینید", 15.5f, look.ink, true,
            setup = DashHomeWordsBody(context))
    }
}
